/*
 * Media scanner client: once connected it scans the activity's saved path with no MIME type given,
 * and disconnects the activity's scanner connection when the scan completes.
 */
package visu.suni.photocutpaste;

import android.media.MediaScannerConnection;
import android.net.Uri;

class CutActivityMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
	
	final CutActivity activity;
	
	CutActivityMediaScanner(CutActivity activity){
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
