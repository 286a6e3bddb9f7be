/*
 * After an interstitial closes, requests the next ad and then opens the cut screen.
 */
package visu.suni.photocutpaste;

import com.google.android.gms.ads.AdListener;

class MainAdListener extends AdListener {
	final MainActivity activity;

	MainAdListener(MainActivity activity) {
		this.activity = activity;

	}

	@Override
	public void onAdClosed() {
		activity.requestAdOnUiThread();
		activity.startCutActivity();
	}
}
