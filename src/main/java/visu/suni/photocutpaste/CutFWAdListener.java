package visu.suni.photocutpaste;

import com.google.android.gms.ads.a_2;

class CutFWAdListener extends a_2{
	
	final CutFWActivity activity;
	 
	CutFWAdListener(CutFWActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void c() {
		// scheduleAdUi() runs before the result screen is opened.
		activity.scheduleAdUi();
		activity.openCutResult();
	}
	

}
