/*
 * Image view that can be dragged, pinch-scaled and twisted: touch events feed a two-pointer
 * tracker, and the translation, scale and rotation it yields are rebuilt into a matrix on each
 * draw. One active pointer pans the image by that pointer's movement. Two pointers scale by the
 * ratio of their current to previous distance and rotate by the change in angle between them. The
 * image starts centred, set on the first draw once the view's size is known.
 */
package visu.suni.photocutpaste;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public class TransformableImageView extends View implements View.OnTouchListener {

	private Vector2 translation;
	private float rotation = 0;
	private float scale;
	private int bitmapWidth;
	private int bitmapHeight;
	private boolean initialized = false;
	/**
	 * Tracks only pointer ids 0 and 1.
	 */
	public TouchTracker touchTracker = new TouchTracker(2);
	private Matrix matrix = new Matrix();
	private Bitmap bitmap;
	private Paint paint;
	Boolean touched = true;

	/**
	 * Create a new transformable image view
	 * 
	 * @param context
	 *            The application context
	 * @param bitmap
	 *            the bitmap to show
	 */
	public TransformableImageView(final Context context, Bitmap bitmap) {
		super(context);
		this.bitmap = bitmap;
		translation = new Vector2();
		scale = 1;
		paint = new Paint();
		bitmapWidth = bitmap.getWidth();
		bitmapHeight = bitmap.getHeight();
		setOnTouchListener(this);
	}

	/**
	 * Convert a quantity in radians to degrees
	 * 
	 * @param radians
	 *            the value in radians
	 * @return the angle in degrees
	 */
	private static float toDegrees(float radians) {
		return (float) (180.0 * radians / Math.PI);
	}

	/**
	 * Draw the view
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!initialized) {
			int w = getWidth();
			int h = getHeight();
			translation.set(w / 2, h / 2);
			initialized = true;
		}
		try {
			matrix.reset();
			// The bitmap is first centred on the origin so rotation and scaling pivot about its
			// middle, and only then moved to the translation point.
			matrix.postTranslate(-bitmapWidth / 2.0f, -bitmapHeight / 2.0f);
			matrix.postRotate(toDegrees(rotation));
			matrix.postScale(scale, scale);
			matrix.postTranslate(translation.getX(), translation.getY());
			canvas.drawBitmap(bitmap, matrix, paint);
		} catch (Exception e) {
		}
	}

	/**
	 * Touch input handler
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		touched = true;
		try {
			touchTracker.update(event);
			// process touch point for motion/scale/rotate gesture
			if (touchTracker.countActivePointers() == 1) {
				// Only pointer 0 is read, so when the one remaining finger has id 1 the image does
				// not move.
				translation.add(touchTracker.getMovement(0));
			} else if (touchTracker.countActivePointers() == 2) {
				Vector2 difference = touchTracker.getDifference(0, 1);
				Vector2 previousDifference = touchTracker.getPreviousDifference(0, 1);

				float length = difference.length();
				float previousLength = previousDifference.length();
				if (previousLength != 0.0f) {
					// Fingers going from 100 px apart to 150 px multiply the scale by 1.5; a zero
					// previous distance is skipped to avoid dividing by zero.
					scale *= length / previousLength;
				}
				float angle = Vector2.angleBetween(difference, previousDifference);
				rotation -= angle;
			}
			invalidate();
		} catch (Throwable t) {
		}
		return true;
	}
}
