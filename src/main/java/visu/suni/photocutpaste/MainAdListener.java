package visu.suni.photocutpaste;

import com.google.android.gms.ads.a_2;

class MainAdListener extends a_2 {
	final MainActivity activity;

	MainAdListener(MainActivity activity) {
		this.activity = activity;

	}

	@Override
	public void c() {
		// A new request is made first, then the cut screen opens with the stored imagePath.
		activity.requestAdOnUiThread();
		activity.startCutActivity();
	}
}
