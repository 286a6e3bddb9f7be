/*
 * Runnable that puts a new ad request on the CutFWActivity and loads that activity's interstitial
 * with it.
 */
package visu.suni.photocutpaste;

import com.google.android.gms.ads.AdRequest;

class CutFWAdLoader implements Runnable {
	
	final CutFWActivity activity;
	
	CutFWAdLoader(CutFWActivity activity){
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.adRequest = new AdRequest.Builder().build();
		activity.interstitialAd.loadAd(activity.adRequest);
	}
	
	

}
