package visu.suni.photocutpaste;

import com.google.android.gms.ads.AdListener;

/**
 * When the ad is closed, the CutActivity finishes.
 */
class CutActivityAdListener extends AdListener{
	
	final CutActivity activity;
	
	CutActivityAdListener(CutActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onAdClosed() {
		activity.finish();
	}
}
