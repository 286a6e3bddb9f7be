/*
 * Drives CutActivity under Robolectric with real PNG and JPEG files on emulated external storage,
 * and checks what the screen draws rather than its internal state. Each test starts from
 * openWithCut, which installs the fake media store, writes two cut-outs and opens the screen on
 * the second one, so the paste strip is expected to list just those two files. The pixel helpers
 * render a view into a bitmap and find its opaque area, so assertions on position, size and colour
 * hold however the view keeps its transform. Touches are built by hand with explicit pointer ids,
 * so one- and two-finger gestures can be replayed.
 */
package visu.suni.photocutpaste;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CutActivityTest {

	/**
	 * The two colours differ, so one centre pixel tells which cut-out a view is drawing.
	 */
	private static final int CUT_COLOUR = Color.rgb(30, 160, 60);
	private static final int EARLIER_COLOUR = Color.rgb(250, 200, 0);

	private File cut;
	private File earlier;
	private ActivityController<CutActivity> controller;
	private CutActivity activity;

	@Before
	public void openWithCut() throws Exception {
		// Runs before the activity is built, so the fake media store is registered and its static
		// paths are cleared before the screen makes any request.
		TestMedia.install();
		File cutDir = new File(Environment.getExternalStorageDirectory(), CutActivity.CUT_DIR);
		// Both files go into CUT_DIR, so both should show up in the paste strip; the activity
		// itself is opened on the second one.
		earlier = writeCut(new File(cutDir, "earlier.png"), EARLIER_COLOUR);
		cut = writeCut(new File(cutDir, "cut.png"), CUT_COLOUR);
		Intent intent = new Intent().putExtra("ImagePath", cut.getAbsolutePath());
		// setup() runs create, start and resume, so the layout and the first cut-out view exist
		// before any test runs.
		controller = Robolectric.buildActivity(CutActivity.class, intent).setup();
		activity = controller.get();
	}

	/** A cut-out as the cut screen writes it: opaque 40x20 in a transparent 60x40 PNG. */
	private static File writeCut(File file, int colour) throws Exception {
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// The clip limits drawColor to x 10..50 and y 10..30, so the PNG holds a 40x20 opaque
		// block inside a 10 px transparent border.
		canvas.clipRect(10, 10, 50, 30);
		canvas.drawColor(colour);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	private FrameLayout layer() {
		return (FrameLayout) activity.findViewById(R.id.croppedimagelayout);
	}

	private static Bitmap render(View view) {
		// Uses the view's laid-out size, so the view must already have been measured; a zero width
		// or height makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** Where a view draws anything opaque. */
	private static Rect drawn(View view) {
		Bitmap bitmap = render(view);
		Rect bounds = new Rect();
		for (int y = 0; y < bitmap.getHeight(); y++) {
			for (int x = 0; x < bitmap.getWidth(); x++) {
				// Only fully opaque pixels count, so the transparent border and any soft edge are
				// left out. Rect.union on an empty Rect simply takes the first pixel, so a view
				// that draws nothing opaque yields an empty Rect.
				if (Color.alpha(bitmap.getPixel(x, y)) == 255) {
					bounds.union(x, y, x + 1, y + 1);
				}
			}
		}
		return bounds;
	}

	private static MotionEvent touch(int action, float... xy) {
		// xy holds x,y pairs, one per pointer; an odd trailing value is ignored.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// The action is passed as given, so a POINTER_DOWN must already carry its pointer index,
		// as fingersMoveAndScaleCut shifts in with ACTION_POINTER_INDEX_SHIFT.
		return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	private static void tapItem(Gallery strip, int position) {
		// Goes straight to the strip's item-click handling with a freshly built item view and uses
		// the position as the id, so no layout or scrolling is needed.
		strip.performItemClick(strip.getAdapter().getView(position, null, strip), position, position);
	}

	private Bitmap background() {
		// Assumes the background ImageView holds a BitmapDrawable; the cast throws otherwise.
		return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.bgimage)).getDrawable()).getBitmap();
	}

	/** The colour of a built-in background frame. */
	private int frameColour(int frameId) {
		// Takes the corner pixel as the frame's colour, while the checks read near the top edge,
		// so they rely on the frame having the same colour there.
		return BitmapFactory.decodeResource(activity.getResources(), frameId).getPixel(0, 0);
	}

	private void pressBack() {
		// Sends a full down and up pair, as a real key press does, so the activity sees the back
		// key whichever phase it handles.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** P1: the cut-out shows over the background, and the paste strip lists the earlier cuts. */
	@Test
	public void openShowsCutAndListsCuts() {
		assertEquals(1, layer().getChildCount());
		View shown = layer().getChildAt(0);
		assertTrue(shown instanceof TransformableImageView);
		Rect bounds = drawn(shown);
		// A drawn width of 40 means the cut-out opens unscaled, with its transparent border not
		// counted.
		assertEquals(40, bounds.width());
		assertEquals(CUT_COLOUR, render(shown).getPixel(bounds.centerX(), bounds.centerY()));

		// The strip counts the cut just opened as well as the earlier one.
		assertEquals(2, activity.cropGallery.getAdapter().getCount());
		assertTrue(activity.imagePaths.contains(earlier.getAbsolutePath()));
		assertTrue(activity.imagePaths.contains(cut.getAbsolutePath()));
	}

	/** P2: one finger drags the cut-out, two fingers moving apart draw it larger. */
	@Test
	public void fingersMoveAndScaleCut() {
		View shown = layer().getChildAt(0);
		Rect before = drawn(shown);
		float x = before.centerX();
		float y = before.centerY();
		// The drag starts on the cut-out's centre and moves in two steps of 15,10 (about 18 px
		// each), both well under the 64 px jump that gestureRules shows is dropped, so the full
		// 30,20 is applied.
		shown.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x, y));
		shown.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x + 15, y + 10));
		shown.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x + 30, y + 20));
		shown.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x + 30, y + 20));
		Rect moved = drawn(shown);
		assertEquals(before.left + 30, moved.left);
		assertEquals(before.top + 20, moved.top);
		// Same width and an exact 30,20 shift show that one finger only translates.
		assertEquals(before.width(), moved.width());

		x = moved.centerX();
		y = moved.centerY();
		shown.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x - 20, y));
		// Two fingers 40 px apart and centred on the cut-out; the second finger's index 1 is
		// carried in the action.
		shown.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - 20, y, x + 20, y));
		// Each finger moves 20 px outward, so their distance goes from 40 to 80; the gesture is
		// symmetric, so the centre should not move.
		shown.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x - 40, y, x + 40, y));
		Rect scaled = drawn(shown);
		// With the 40 px cut-out, the bound is 40*3/2 = 60; doubling the distance should draw it
		// about 80 wide, and the centre may drift by up to 2 px.
		assertTrue(scaled.width() > moved.width() * 3 / 2);
		assertEquals(moved.centerX(), scaled.centerX(), 2);
	}

	/** P3: built-in frames fill the screen; a photo from the gallery or the camera is fitted, also after a rebuild; a non-image is refused. */
	@Test
	public void backgroundStripShowsFramesAndPhotos() throws Exception {
		// Read once and kept, since the activity is replaced by a rebuilt one near the end of the
		// test.
		int screenWidth = activity.screenWidth;
		activity.findViewById(R.id.bgButton).performClick();
		assertEquals(View.VISIBLE, activity.bgGallery.getVisibility());
		// Item 0 opens the photo chooser and item 1 the camera, as the later taps show; from item
		// 2 on come the built-in frames, so item 2 is frame1 and item 5 is frame4.
		tapItem(activity.bgGallery, 2);
		assertEquals(View.GONE, activity.bgGallery.getVisibility());
		assertEquals(screenWidth, background().getWidth());
		assertEquals(activity.screenHeight, background().getHeight());
		int frame1 = frameColour(R.drawable.frame1);
		assertEquals(frame1, background().getPixel(screenWidth / 2, 5));
		tapItem(activity.bgGallery, 5);
		int frame4 = frameColour(R.drawable.frame4);
		assertEquals(frame4, background().getPixel(screenWidth / 2, 5));
		// Makes sure the frame checks could tell the two frames apart at all.
		assertFalse(frame1 == frame4);

		ShadowActivity shadow = shadowOf(activity);
		tapItem(activity.bgGallery, 0);
		// The chooser intent is kept, so the result can be delivered against it.
		Intent chooser = shadow.getNextStartedActivityForResult().intent;
		File beach = TestMedia.writeJpeg(new File(Environment.getExternalStorageDirectory(), "DCIM/beach.jpg"), 640, 480, Color.BLUE);
		TestMedia.pickedPath = beach.getAbsolutePath();
		// The Uri is never looked at: TestMedia.query answers pickedPath for any request.
		shadow.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/3")));
		assertEquals(screenWidth, background().getWidth());
		// The 640x480 photo is fitted to the screen width, so its height is width*480/640, for
		// example 360 on a 480 px wide screen.
		assertEquals(screenWidth * 3 / 4, background().getHeight());
		// Compared with the decoded JPEG pixel rather than Color.BLUE, since JPEG compression can
		// shift the colour slightly; a match at y 5 shows the photo starts at the top.
		assertEquals(BitmapFactory.decodeFile(beach.getAbsolutePath()).getPixel(0, 0), background().getPixel(screenWidth / 2, 5));

		tapItem(activity.bgGallery, 1);
		Intent camera = shadow.getNextStartedActivityForResult().intent;
		// The camera result is written after the intent starts, at the path the activity asked the
		// media store to scan.
		TestMedia.writeJpeg(new File(TestMedia.scannedPath), 480, 640, Color.WHITE);
		shadow.receiveResult(camera, Activity.RESULT_OK, new Intent());
		// The 480x640 portrait photo ends up 3w/4 by w, the scale that takes its 640 side to the
		// screen width.
		assertEquals(screenWidth * 3 / 4, background().getWidth());
		assertEquals(screenWidth, background().getHeight());

		File notes = new File(Environment.getExternalStorageDirectory(), "notes.txt");
		new FileOutputStream(notes).close();
		TestMedia.pickedPath = notes.getAbsolutePath();
		// An empty text file is picked, so decoding has nothing to show and the screen must refuse
		// it with a toast.
		tapItem(activity.bgGallery, 0);
		chooser = shadow.getNextStartedActivityForResult().intent;
		shadow.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/4")));
		assertEquals("Image format not supported", ShadowToast.getTextOfLatestToast());

		// The screen is rebuilt while the camera app is in front: the photo is still shown
		tapItem(activity.bgGallery, 1);
		camera = shadow.getNextStartedActivityForResult().intent;
		TestMedia.writeJpeg(new File(TestMedia.scannedPath), 480, 640, Color.WHITE);
		// recreate replaces the instance while the camera is outstanding; the result goes to the
		// new one, so the camera's target path has to outlast the old instance.
		activity = controller.recreate().get();
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent());
		assertEquals(screenWidth, background().getHeight());
	}

	/** P4: tapping an earlier cut in the paste strip adds it as a second movable cut-out. */
	@Test
	public void pasteStripAddsAnotherCut() {
		activity.findViewById(R.id.pasteButton).performClick();
		assertEquals(View.VISIBLE, activity.cropGallery.getVisibility());
		// The index is looked up, since the test does not fix the strip's order.
		tapItem(activity.cropGallery, activity.imagePaths.indexOf(earlier.getAbsolutePath()));
		assertEquals(View.GONE, activity.cropGallery.getVisibility());
		// The pasted cut-out is added after the first one, so it is child 1.
		assertEquals(2, layer().getChildCount());
		View added = layer().getChildAt(1);
		assertTrue(added instanceof TransformableImageView);
		// Lets work posted to the main thread finish before the new view is rendered.
		shadowOf(Looper.getMainLooper()).idle();
		Rect bounds = drawn(added);
		assertEquals(EARLIER_COLOUR, render(added).getPixel(bounds.centerX(), bounds.centerY()));
	}

	/** P5: Save asks first, then writes the composed picture; Cancel writes nothing. */
	@Test
	public void saveWritesComposedPicture() {
		activity.findViewById(R.id.bgButton).performClick();
		// frame1 is set as background, so the saved picture's top edge can be checked against it.
		tapItem(activity.bgGallery, 2);
		shadowOf(Looper.getMainLooper()).idle();
		File pasteDir = new File(Environment.getExternalStorageDirectory(), CutActivity.PASTE_DIR);

		activity.findViewById(R.id.saveButton).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Confirm Save", shadowOf(dialog).getMessage().toString());
		// The negative button is Cancel; idling lets any posted work run before checking that
		// nothing was written.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Passes whether the folder is missing or empty.
		assertFalse(pasteDir.exists() && pasteDir.list().length > 0);

		activity.findViewById(R.id.saveButton).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Saved successfully!", ShadowToast.getTextOfLatestToast());
		File[] saved = pasteDir.listFiles();
		assertEquals(1, saved.length);
		Bitmap picture = BitmapFactory.decodeFile(saved[0].getAbsolutePath());
		// The cut-out's centre in its view's coordinates; the check holds only if the saved
		// picture uses the same coordinates.
		Rect cutBounds = drawn(layer().getChildAt(0));
		assertEquals(CUT_COLOUR, picture.getPixel(cutBounds.centerX(), cutBounds.centerY()));
		int frame1 = frameColour(R.drawable.frame1);
		assertEquals(frame1, picture.getPixel(picture.getWidth() / 2, 5));
	}

	/** P6: Share writes photocopypaste.png and offers it to a share target. */
	@Test
	public void shareSendsThePicture() {
		activity.findViewById(R.id.shareButton).performClick();
		File shared = new File(new File(Environment.getExternalStorageDirectory(), CutActivity.PASTE_DIR), "photocopypaste.png");
		assertTrue(shared.isFile());
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the actual send intent in EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/png", send.getType());
		// The stream Uri's path equals the file's path, so the written file itself is what is
		// offered.
		assertEquals(shared.getAbsolutePath(), ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
	}

	/** P7: back closes an open strip first; then it ends the screen. */
	@Test
	public void backClosesStripThenScreen() {
		activity.findViewById(R.id.pasteButton).performClick();
		pressBack();
		assertEquals(View.GONE, activity.cropGallery.getVisibility());
		// The first back press only hides the open strip.
		assertFalse(activity.isFinishing());
		pressBack();
		assertTrue(activity.isFinishing());
	}

	/** Gestures: a jump of 64 px or more moves nothing but is followed on from there, and angleBetween gives the turn between two directions. */
	@Test
	public void gestureRules() {
		TouchTracker tracker = new TouchTracker(2);
		// The first move jumps exactly 64 px, and no movement is reported for it, so a jump of 64
		// counts as too far.
		tracker.update(touch(MotionEvent.ACTION_DOWN, 100, 100));
		tracker.update(touch(MotionEvent.ACTION_MOVE, 100, 164));
		assertEquals(0, tracker.getMovement(0).length(), 0);
		// The next 6 px move is measured from 164, where the jump landed, not from 100.
		tracker.update(touch(MotionEvent.ACTION_MOVE, 100, 170));
		assertEquals(6, tracker.getMovement(0).getY(), 0);

		// Angles are signed: from (1,0) to (0,3) is +π/2 and from (0,2) to (1,1) is −π/4, and
		// vector lengths make no difference.
		assertEquals(Math.PI / 2, Vector2.angleBetween(new Vector2(1, 0), new Vector2(0, 3)), 1e-6);
		assertEquals(-Math.PI / 4, Vector2.angleBetween(new Vector2(0, 2), new Vector2(1, 1)), 1e-6);
	}
}
