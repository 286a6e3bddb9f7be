/*
 * Handles taps on the cut screen's option list, always hiding the background gallery first.
 * Position 0 opens an image picker and position 1 opens the camera with a file target; both
 * results return to the activity under its request codes. Any later position shows a built-in
 * background bitmap and resizes the cropped-image layout to match it.
 */
package visu.suni.photocutpaste;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.io.File;

/**
 * Cutting option listener: picks a picture from the Gallery or the Camera, or
 * shows one of the built-in backgrounds
 */
class CutOptionClickListener implements AdapterView.OnItemClickListener {
	final CutActivity activity;

	CutOptionClickListener(CutActivity cutactivity) {
		activity = cutactivity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, final int position, final long id) {
		activity.bgGallery.setVisibility(View.GONE);
		if (0 == position) {
			// Take from gallery
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("image/*");
			// The local-only extra is added only on Honeycomb or later, judged by the SDK version
			// stored on the activity.
			if (activity.sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
				intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
			}
			activity.startActivityForResult(Intent.createChooser(intent, "Select Picture"), CutActivity.REQUEST_PICK_IMAGE);
		} else if (1 == position) {
			// Take from camera
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The target Uri is kept on the activity before launching so the result handler can
			// find the photo; the millisecond timestamp gives each capture its own name under
			// ROOT_DIR on external storage.
			activity.cameraUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), CutActivity.ROOT_DIR + System.currentTimeMillis() + ".jpg"));
			intent.putExtra(MediaStore.EXTRA_OUTPUT, activity.cameraUri);
			activity.startActivityForResult(intent, CutActivity.REQUEST_CAMERA_IMAGE);
		} else {
			// Options after the two source actions map to backgrounds, so position 2 selects
			// background 0 and position 5 selects background 3.
			final Bitmap b = activity.getBackgroundBitmap(position - 2);
			ViewGroup.LayoutParams lp = activity.croppedImageLayout.getLayoutParams();
			// The layout takes the bitmap's pixel size, e.g. a 480x800 background makes it 480
			// wide and 800 high.
			lp.height = b.getHeight();
			lp.width = b.getWidth();
			activity.bgImageView.setImageBitmap(b);
		}
	}
}
