/*
 * Adapter that shows the activity's image paths as small gallery thumbnails, decoding each file
 * when its view is requested. The count follows the activity's imagePaths list, so that list must
 * be filled before the gallery asks for views.
 */
package visu.suni.photocutpaste;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * Adapter to display thumbnails of the images in the list of image paths
 */
class ThumbnailAdapter extends BaseAdapter {

	final CutActivity activity;

	public ThumbnailAdapter(CutActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
		TypedArray a = context.obtainStyledAttributes(R.styleable.Gallery1);
		// The gallery item background, falling back to 1 when it is unset.
		styleId = a.getResourceId(R.styleable.Gallery1_android_galleryItemBackground, 1);
		a.recycle();
	}

	int styleId;

	private Context context;

	@Override
	public int getCount() {
		return activity.imagePaths.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView myImageView = new ImageView(context);
		try {
			Bitmap b = BitmapFactory.decodeFile(activity.imagePaths.get(position).toString());
			// Each thumbnail is forced to one sixth of the screen in each axis, e.g. 120x213 on a
			// 720x1280 screen, whatever the photo's own aspect ratio.
			b = Bitmap.createScaledBitmap(b, activity.screenWidth / 6, activity.screenHeight / 6, true);
			myImageView.setImageBitmap(b);
			myImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			myImageView.setAdjustViewBounds(true);
			myImageView.setPadding(5, 5, 5, 5);
			myImageView.setBackgroundResource(styleId);
		} catch (Exception e) {
		}
		// A file that fails to decode makes the scaling throw, and the catch still returns an
		// empty ImageView, so each position gets a view.
		return myImageView;
	}
}
