/*
 * Media scanner client for CutFWActivity: on connecting it scans the activity's saved path with a
 * null MIME type, then disconnects the shared scanner once that scan completes.
 */
package visu.suni.photocutpaste;

import android.media.MediaScannerConnection;
import android.net.Uri;

class CutFWMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
	
	final CutFWActivity activity;
	
	CutFWMediaScanner(CutFWActivity activity){
		this.activity = activity;
	}

	@Override
	public void onMediaScannerConnected() {
		activity.mediaScanner.scanFile(activity.savedPath, null);
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		activity.mediaScanner.disconnect();
	}
}
