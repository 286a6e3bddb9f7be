/*
 * Runnable that replaces the main activity's ad request with a new one and loads its interstitial
 * with it.
 */
package visu.suni.photocutpaste;

import com.google.android.gms.ads.AdRequest;

class MainAdLoader implements Runnable {
	
	final MainActivity activity;
	
	MainAdLoader(MainActivity activity){
		this.activity = activity;
	}
	
	
	@Override
	public void run() {
		activity.adRequest = new AdRequest.Builder().build();
		activity.interstitial.loadAd(activity.adRequest);
	}
	

}
