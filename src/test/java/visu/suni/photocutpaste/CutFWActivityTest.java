/*
 * Exercises CutFWActivity through its CutPathView child and its Cut button: a photo is opened and
 * fitted, a shape is traced over it, and the shape is cut out. Photos are real JPEGs on emulated
 * storage, so decoding, EXIF turning and fitting run as they would on a device. Tracing is
 * replayed as single-pointer MotionEvents. A successful cut is expected to write a PNG into
 * CUT_DIR and start CutActivity on it, while a failed or empty cut starts nothing.
 */
package visu.suni.photocutpaste;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CutFWActivityTest {

	private static ActivityController<CutFWActivity> open(File photo) {
		Intent intent = new Intent().putExtra("ImagePath", photo.getAbsolutePath());
		// Returns an unstarted controller, so a test can run only create() where the screen is
		// meant to give up early.
		return Robolectric.buildActivity(CutFWActivity.class, intent);
	}

	private static CutPathView pathView(CutFWActivity activity) {
		// The traced view is taken to be the first child of someviewlayout.
		return (CutPathView) ((ViewGroup) activity.findViewById(R.id.someviewlayout)).getChildAt(0);
	}

	private static void touch(CutPathView view, int action, int x, int y) {
		// One pointer, with times and meta state set to zero.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/** Where the traced path ends: its last point. */
	private static float[] pathEnd(CutPathView view) {
		// Path.approximate returns triples of fraction, x and y, so the last two values are the
		// end point's coordinates.
		float[] points = view.getPath().approximate(0.5f);
		return new float[] { points[points.length - 2], points[points.length - 1] };
	}

	/** C1: a wide photo is fitted to the screen width, an EXIF-turned one is turned, a missing one refused. */
	@Test
	public void openFitsAndTurnsThePhoto() throws Exception {
		File wide = TestMedia.writeJpeg(new File(Environment.getExternalStorageDirectory(), "wide.jpg"), 800, 400, Color.GREEN);
		CutFWActivity activity = open(wide).setup().get();
		int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
		Bitmap shown = pathView(activity).getBitmap();
		assertEquals(screenWidth, shown.getWidth());
		// 800x400 fitted to the screen width gives a height of half the width.
		assertEquals(screenWidth / 2, shown.getHeight());

		File turned = TestMedia.writeJpeg(new File(Environment.getExternalStorageDirectory(), "turned.jpg"), 800, 400, Color.GREEN);
		ExifInterface exif = new ExifInterface(turned.getAbsolutePath());
		// Orientation 6 is ExifInterface.ORIENTATION_ROTATE_90, so the shown bitmap must be turned
		// to 400 wide by 800 high before scaling.
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
		exif.saveAttributes();
		shown = pathView(open(turned).setup().get()).getBitmap();
		// The turned photo keeps the unturned one's scale, with width and height swapped: w/2 by
		// w.
		assertEquals(screenWidth / 2, shown.getWidth());
		assertEquals(screenWidth, shown.getHeight());

		// Only create() runs, since a file that can't be read is refused and the screen finishes
		// during creation.
		CutFWActivity missing = open(new File(Environment.getExternalStorageDirectory(), "none.jpg")).create().get();
		assertEquals("Unsupported image format", ShadowToast.getTextOfLatestToast());
		assertTrue(missing.isFinishing());
	}

	/** C2: a traced shape is cut to a transparent PNG that opens in the paste screen; no shape, no file; a failed write opens nothing. */
	@Test
	public void cutWritesTheShapeAndOpensPasteScreen() throws Exception {
		File photo = TestMedia.writeJpeg(new File(Environment.getExternalStorageDirectory(), "photo.jpg"), 300, 200, Color.rgb(200, 40, 40));
		CutFWActivity activity = open(photo).setup().get();
		File cutDir = new File(Environment.getExternalStorageDirectory(), CutFWActivity.CUT_DIR);

		// With nothing traced yet, Cut must warn, write no file and start no screen.
		activity.findViewById(R.id.cut).performClick();
		assertEquals("Draw a closed shape to cut", ShadowToast.getTextOfLatestToast());
		assertFalse(cutDir.exists() && cutDir.list().length > 0);
		assertNull(shadowOf(activity).getNextStartedActivity());

		CutPathView view = pathView(activity);
		// Traces the rectangle 100..200 by 60..140 in 30 points, well over the count at which a
		// stroke closes back to its start.
		touch(view, MotionEvent.ACTION_DOWN, 100, 60);
		for (int x = 110; x <= 200; x += 10) {
			touch(view, MotionEvent.ACTION_MOVE, x, 60);
		}
		for (int y = 70; y <= 140; y += 10) {
			touch(view, MotionEvent.ACTION_MOVE, 200, y);
		}
		for (int x = 190; x >= 100; x -= 10) {
			touch(view, MotionEvent.ACTION_MOVE, x, 140);
		}
		touch(view, MotionEvent.ACTION_UP, 100, 130);
		// A file where the folder should be: the cut can't be written, so the paste screen stays shut
		cutDir.getParentFile().mkdirs();
		// A plain file at CUT_DIR's path leaves no folder to write the cut into, so the write
		// fails.
		new FileOutputStream(cutDir).close();
		activity.findViewById(R.id.cut).performClick();
		assertEquals("Failed to save!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
		// Removes the blocking file, so the next cut can create the folder.
		cutDir.delete();

		activity.findViewById(R.id.cut).performClick();

		File[] cuts = cutDir.listFiles();
		assertEquals(1, cuts.length);
		assertTrue(cuts[0].getName().endsWith(".png"));
		Bitmap cut = BitmapFactory.decodeFile(cuts[0].getAbsolutePath());
		// Inside the shape the cut keeps the photo's pixel at the same coordinates, fully opaque;
		// left of it, above it and beyond it the cut is fully transparent.
		assertEquals(view.getBitmap().getPixel(150, 100), cut.getPixel(150, 100));
		assertEquals(255, Color.alpha(cut.getPixel(150, 100)));
		assertEquals(0, Color.alpha(cut.getPixel(50, 100)));
		assertEquals(0, Color.alpha(cut.getPixel(150, 30)));
		assertEquals(0, Color.alpha(cut.getPixel(250, 180)));

		// The paste screen opens only after this successful write, and it receives the written
		// file's path.
		Intent paste = shadowOf(activity).getNextStartedActivity();
		assertEquals(CutActivity.class.getName(), paste.getComponent().getClassName());
		assertEquals(cuts[0].getAbsolutePath(), paste.getStringExtra("ImagePath"));
	}

	/** Tracing: long strokes close back to their start, short ones stay open, tiny moves add no point. */
	@Test
	public void tracingClosesLongStrokesOnly() throws Exception {
		File photo = TestMedia.writeJpeg(new File(Environment.getExternalStorageDirectory(), "photo.jpg"), 300, 200, Color.GRAY);
		CutPathView view = pathView(open(photo).setup().get());

		// 1 start + 11 moves + the release: 13 points, closed back to the start
		touch(view, MotionEvent.ACTION_DOWN, 10, 50);
		for (int i = 1; i <= 11; i++) {
			touch(view, MotionEvent.ACTION_MOVE, 10 + 10 * i, 50);
		}
		// The release lands at 130,80, yet the path ends at the start point, so closing adds a
		// segment back to it.
		touch(view, MotionEvent.ACTION_UP, 130, 80);
		// The view still reports drawing after the release.
		assertTrue(view.isDrawing());
		assertArrayEquals(new float[] { 10, 50 }, pathEnd(view), 0.01f);

		// 1 start + 10 moves + the release: 12 points, left open, however many moves under 4 px
		touch(view, MotionEvent.ACTION_DOWN, 10, 50);
		for (int i = 1; i <= 10; i++) {
			touch(view, MotionEvent.ACTION_MOVE, 10 + 10 * i, 50);
			// Each second move is 3 px off the first on both axes; if these were kept the stroke
			// would reach 1 + 20 + 1 = 22 points and close.
			touch(view, MotionEvent.ACTION_MOVE, 13 + 10 * i, 53);
		}
		touch(view, MotionEvent.ACTION_UP, 130, 80);
		assertTrue(view.isDrawing());
		// The open stroke ends at the release point.
		assertArrayEquals(new float[] { 130, 80 }, pathEnd(view), 0.01f);
	}
}
