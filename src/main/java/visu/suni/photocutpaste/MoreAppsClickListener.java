/*
 * Routes the exit dialog's positive button to MainActivity.OnMoreButton, passing null for the
 * view; the dialog and button index are ignored.
 */
package visu.suni.photocutpaste;

import android.content.DialogInterface;

/**
 * "Yes" button of the exit dialog: opens the same market search as the More Apps button.
 */
class MoreAppsClickListener implements DialogInterface.OnClickListener {
	
	final MainActivity activity;
	
	MoreAppsClickListener(MainActivity activity){
		this.activity = activity;
	}
	
	@Override 
	public void onClick(DialogInterface dialog, int which) {
		activity.OnMoreButton(null);
	}
}
