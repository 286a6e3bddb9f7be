/*
 * On confirm, captures the view with id rel from its drawing cache, saves it as a PNG, and shows a
 * toast for success or failure. Afterwards the captured bitmap reference is cleared and the cache
 * destroyed.
 */
package visu.suni.photocutpaste;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import java.util.UUID;

class SaveClickListener implements DialogInterface.OnClickListener {
	
	final CutActivity activity;
	
	SaveClickListener(CutActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		View v = activity.findViewById(R.id.rel);
		v.setDrawingCacheEnabled(true);
		activity.cropBitmap = v.getDrawingCache();
		// A random UUID name keeps successive saves from overwriting each other.
		String fileName = UUID.randomUUID().toString();
		boolean saveToSD = activity.saveBitmapToPng(fileName, activity.cropBitmap);
		if (saveToSD) {
			Toast.makeText(activity.getApplicationContext(), "Saved successfully!", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(activity.getApplicationContext(), "Failed to save!", Toast.LENGTH_SHORT).show();
		}
		activity.cropBitmap = null;
		v.destroyDrawingCache();
		System.gc();
	}
}
