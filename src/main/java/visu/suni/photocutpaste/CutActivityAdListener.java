package visu.suni.photocutpaste;

import com.google.android.gms.ads.a_2;

/**
 * When c() is called, the CutActivity finishes.
 */
class CutActivityAdListener extends a_2{
	
	final CutActivity activity;
	
	CutActivityAdListener(CutActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void c() {
		activity.finish();
	}
}
