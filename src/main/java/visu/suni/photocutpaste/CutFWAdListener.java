package visu.suni.photocutpaste;

import com.google.android.gms.ads.AdListener;

class CutFWAdListener extends AdListener{
	
	final CutFWActivity activity;
	 
	CutFWAdListener(CutFWActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onAdClosed() {
		// requestAdOnUiThread() runs before the result screen is opened.
		activity.requestAdOnUiThread();
		activity.openCutResult();
	}
	

}
