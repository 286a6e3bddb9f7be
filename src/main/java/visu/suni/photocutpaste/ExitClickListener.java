/*
 * Dialog button handler that finishes the main activity, whichever button was clicked.
 */
package visu.suni.photocutpaste;

import android.content.DialogInterface;

class ExitClickListener implements DialogInterface.OnClickListener {
	
	final MainActivity activity;
	
	ExitClickListener(MainActivity activity){
		this.activity = activity;
	}
	
	@Override 
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
