package visu.suni.photocutpaste;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.AdapterView;

/**
 * Listener that displays the selected gallery item image
 */
class GalleryItemClickListener implements AdapterView.OnItemClickListener {

	final CutActivity activity;

	GalleryItemClickListener(CutActivity activity) {
		this.activity = activity;
	}

	/**
	 * When user selects an image from the gallery of image paths
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Every tap adds another view on top, and earlier ones stay. An unreadable file decodes to
		// null, and the constructor then throws on getWidth().
		Bitmap b = BitmapFactory.decodeFile(activity.imagePaths.get(position).toString());
		activity.croppedImageLayout.refreshDrawableState();
		TransformableImageView v = new TransformableImageView(activity.getApplicationContext(), b);
		activity.croppedImageLayout.addView(v);
		activity.cropGallery.setVisibility(View.GONE);
	}
}
