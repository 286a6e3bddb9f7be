/*
 * Checks where the main menu leads: which screen the launcher opens, how camera and gallery
 * results become an ImagePath extra for CutFWActivity, and where More Apps and the back-key dialog
 * go. startMenu installs the fake media store before building the activity, so the camera's target
 * file and a picked picture's path come from TestMedia. Started intents are read from
 * Robolectric's shadow queue, and results are fed back with receiveResult, also after recreate.
 * For that to work the menu has to keep whatever it needs to match a result across a rebuild.
 */
package visu.suni.photocutpaste;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void startMenu() {
		TestMedia.install();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	/** M1: the manifest's launcher opens the main menu, its interstitial set up. */
	@Test
	public void launcherStartsMainMenu() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		// Resolves against the app's manifest, so the test fails if the launcher entry is missing
		// or points elsewhere.
		ResolveInfo info = context.getPackageManager().resolveActivity(launch, 0);
		assertNotNull(info);
		// The activity is built from the resolved name rather than from MainActivity.class, so it
		// is the manifest that is tested.
		Class<? extends Activity> launcher = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
		Activity started = Robolectric.buildActivity(launcher, launch).setup().get();

		assertEquals(MainActivity.class, started.getClass());
		assertEquals("Camera", ((Button) started.findViewById(R.id.camera)).getText().toString());
		assertEquals("Gallery", ((Button) started.findViewById(R.id.gallery)).getText().toString());
		assertEquals("More Apps", ((Button) started.findViewById(R.id.more)).getText().toString());
		assertFalse(started.isFinishing());
	}

	/** M2: the photo the camera writes opens the cut screen, also when the menu was rebuilt meanwhile; a cancel opens nothing. */
	@Test
	public void cameraPhotoOpensCutScreen() throws Exception {
		ShadowActivity shadow = shadowOf(activity);
		activity.findViewById(R.id.camera).performClick();
		ShadowActivity.IntentForResult cancelled = shadow.getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cancelled.intent.getAction());
		// Empties the queue, so the null check after the cancel sees only what the cancel itself
		// started.
		shadow.clearNextStartedActivities();
		// A cancelled camera returns no data intent.
		shadow.receiveResult(cancelled.intent, Activity.RESULT_CANCELED, null);
		assertNull(shadow.getNextStartedActivity());

		activity.findViewById(R.id.camera).performClick();
		ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
		// The photo is written after the camera intent starts, at the path the menu had scanned,
		// which must sit directly in external storage.
		File photo = TestMedia.writeJpeg(new File(TestMedia.scannedPath), 40, 30, Color.RED);
		assertEquals(Environment.getExternalStorageDirectory(), photo.getParentFile());
		// The result intent is empty, so the path must come from what the menu kept when it
		// started the camera.
		shadow.receiveResult(camera.intent, Activity.RESULT_OK, new Intent());

		Intent cut = shadow.getNextStartedActivity();
		assertEquals(CutFWActivity.class.getName(), cut.getComponent().getClassName());
		assertEquals(photo.getAbsolutePath(), cut.getStringExtra("ImagePath"));

		// The menu is rebuilt while the camera app is in front: the photo still opens
		activity.findViewById(R.id.camera).performClick();
		camera = shadow.getNextStartedActivityForResult();
		photo = TestMedia.writeJpeg(new File(TestMedia.scannedPath), 40, 30, Color.RED);
		// The result goes to the rebuilt instance, not the one that started the camera.
		shadow = shadowOf(controller.recreate().get());
		shadow.receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
		assertEquals(photo.getAbsolutePath(), shadow.getNextStartedActivity().getStringExtra("ImagePath"));
	}

	/** M3: a picture picked from the gallery opens the cut screen with its file path. */
	@Test
	public void galleryPictureOpensCutScreen() throws Exception {
		ShadowActivity shadow = shadowOf(activity);
		activity.findViewById(R.id.gallery).performClick();
		ShadowActivity.IntentForResult chooser = shadow.getNextStartedActivityForResult();
		// The gallery button wraps an ACTION_PICK inside a chooser.
		Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File photo = TestMedia.writeJpeg(new File(Environment.getExternalStorageDirectory(), "DCIM/picked.jpg"), 40, 30, Color.BLUE);
		TestMedia.pickedPath = photo.getAbsolutePath();

		// The Uri is not looked at; TestMedia.query answers pickedPath for any row.
		shadow.receiveResult(chooser.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));

		Intent cut = shadow.getNextStartedActivity();
		assertEquals(CutFWActivity.class.getName(), cut.getComponent().getClassName());
		assertEquals(photo.getAbsolutePath(), cut.getStringExtra("ImagePath"));
	}

	/** M4: More Apps opens the market search. */
	@Test
	public void moreAppsOpensMarketSearch() {
		activity.findViewById(R.id.more).performClick();
		assertMarketSearchStarted();
	}

	/** M5: back shows the exit dialog; "No" closes the app and "Yes" opens the market search. */
	@Test
	public void backAsksBeforeExit() {
		// The positive button is "Yes": it opens the market and leaves the menu running.
		pressBack().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Lets the posted dialog click handling run before checking.
		shadowOf(Looper.getMainLooper()).idle();
		assertMarketSearchStarted();
		assertFalse(activity.isFinishing());

		// The negative button is "No", which finishes the activity.
		pressBack().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	private AlertDialog pressBack() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// Reads the latest dialog, so each back press must show a fresh one.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Want to try more?", shadowOf(dialog).getMessage().toString());
		return dialog;
	}

	private void assertMarketSearchStarted() {
		// Checks only the first activity still queued.
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market", market.getData().getScheme());
		assertEquals("search", market.getData().getHost());
	}
}
