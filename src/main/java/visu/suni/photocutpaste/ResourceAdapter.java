/*
 * Adapter that turns an array of drawable resource ids into gallery items, building one ImageView
 * per position. The item background comes from the gallery style attribute read once in the
 * constructor, and each item and its id are simply the position.
 */
package visu.suni.photocutpaste;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * Adapter to display the background gallery with the list of background image resources
 */
class ResourceAdapter extends BaseAdapter {

	final CutActivity activity;

	public ResourceAdapter(final CutActivity activity, Context context, Integer[] resourceIds) {
		this.activity = activity;
		this.context = context;
		TypedArray a = context.obtainStyledAttributes(R.styleable.Gallery1);
		// Falls back to 1 when the theme leaves the attribute unset; recycle() right after hands
		// the TypedArray back.
		styleId = a.getResourceId(R.styleable.Gallery1_android_galleryItemBackground, 1);
		a.recycle();
		this.resourceIds = resourceIds;
	}

	int styleId;

	private Context context;

	Integer[] resourceIds;

	@Override
	public int getCount() {
		return resourceIds.length;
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
		// convertView is not reused, so every call builds a new view.
		ImageView myImageView = new ImageView(context);
		myImageView.setImageResource(resourceIds[position]);
		myImageView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.WRAP_CONTENT, Gallery.LayoutParams.WRAP_CONTENT));
		myImageView.setBackgroundResource(styleId);
		return myImageView;
	}
}
