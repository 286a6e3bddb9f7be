package visu.suni.photocutpaste;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** M1: the manifest's launcher opens the main menu, with the interstitial loaded. */
	@Test
	public void launcherStartsMainMenu() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		ResolveInfo info = context.getPackageManager().resolveActivity(launch, 0);
		assertNotNull(info);
		Class<? extends Activity> launcher = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

		assertEquals(MainActivity.class, activity.getClass());
		assertEquals("Camera", ((Button) activity.findViewById(R.id.camera)).getText().toString());
		assertEquals("Gallery", ((Button) activity.findViewById(R.id.gallery)).getText().toString());
		assertEquals("More Apps", ((Button) activity.findViewById(R.id.more)).getText().toString());
		assertTrue(((MainActivity) activity).interstitial.a());
	}
}
