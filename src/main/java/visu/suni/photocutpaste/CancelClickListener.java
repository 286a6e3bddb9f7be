/*
 * Dialog button handler that only cancels the dialog it was clicked in, whichever button fired.
 */
package visu.suni.photocutpaste;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
	
	final CutActivity activity;
	
	CancelClickListener(CutActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
