package visu.suni.photocutpaste;

import com.google.android.gms.ads.d_2;

/**
 * Builds a new request object on every run, so adSdk never reuses an earlier one.
 */
class CutActivityAdLoader implements Runnable {
	
	final CutActivity activity;
	
	CutActivityAdLoader(CutActivity activity){
		this.activity = activity;
		
	}

	@Override
	public void run() {
		activity.adSdk = new d_2().a();
		activity.interstitialAd.a(activity.adSdk);
	}
}
