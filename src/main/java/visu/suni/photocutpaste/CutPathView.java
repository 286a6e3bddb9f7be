/*
 * Custom view that shows a bitmap at its native size and lets the user trace a freehand outline
 * over it with a dashed white stroke. A touch-down starts a fresh path, moves extend it with
 * smoothed quadratic segments, and lift-off finishes it, sometimes joining it back to the start.
 * Other code reads the path, the bitmap and the finished flag through the package-private getters.
 * The point list mirrors the path, and its size decides whether the outline is closed.
 */
package visu.suni.photocutpaste;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class CutPathView extends View implements View.OnTouchListener {
	private int lastX;

	private int lastY;

	private Point currentPoint;
	private Point startPoint;

	private Paint paint;

	private boolean drawing = false;
	private Path path = new Path();
	private Bitmap bitmap;
	private int viewHeight;
	private int viewWidth;
	/**
	 * Traced points, cleared on each reset; its size gates the closing checks.
	 */
	private List points;

	public CutPathView(final Context context, Bitmap bitmap) {
		super(context);
		this.bitmap = bitmap;
		setFocusable(true);
		setFocusableInTouchMode(true);

		this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setPathEffect(new DashPathEffect(new float[] { 10, 20 }, 0));
		paint.setStrokeWidth(5);
		paint.setColor(Color.WHITE);
		this.setOnTouchListener(this);
		points = new ArrayList();
		setFocusable(true);
		setFocusableInTouchMode(true);
		startPoint = new Point();
		currentPoint = new Point();
	}

	/**
	 * Extends the path with a curve to the given point once it moved far enough
	 */
	private void addPoint(final int x, final int y) {

		int dx = Math.abs(x - lastX);
		int dy = Math.abs(y - lastY);

		// Moves under 4 px on both axes are dropped to thin out jitter; from (100,100), a move to
		// (103,102) is ignored but (104,100) adds a segment.
		if ((dx >= 4) || (dy >= 4)) {

			// The last point is the control point and the curve ends at the midpoint, so the path
			// trails the finger by half a step.
			this.path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
			lastX = x;
			lastY = y;
			points.add(new Point(x, y));
		}
	}

	/**
	 * Whether the start point lies close to the current point and enough points were recorded
	 */
	private boolean isClosingGesture(Point start, Point current) {

		// The start counts as reached only when it lies strictly within 3 px of the end on both
		// axes.
		int offset = 3;

		int left = current.x - offset;
		int top = current.y - offset;
		int right = current.x + offset;
		int bottom = current.y + offset;

		boolean isInRect = left < start.x && start.x < right && top < start.y && start.y < bottom;
		if (isInRect && 10 <= points.size()) {
			return true;
		}
		return false;
	}

	/**
	 * Starts a new path at the given point
	 */
	private void startPath(final int x, final int y) {
		lastX = x;
		lastY = y;

		// reset() empties the list before the start point is added, so each gesture's list begins
		// with one point.
		this.reset();
		path.moveTo(x, y);

		startPoint.x = lastX;
		startPoint.y = lastY;

		points.add(new Point(x, y));
	}

	/**
	 * Ends the path, closing it back to the start point when needed
	 */
	private void endPath(final int x, final int y) {
		lastX = x;
		lastY = y;

		points.add(new Point(x, y));

		currentPoint.x = lastX;
		currentPoint.y = lastY;

		this.path.lineTo(lastX, lastY);

		// The outline is joined back to its start only when more than 12 points exist and the
		// finger did not already end beside the start.
		if (points.size() > 12 && !isClosingGesture(startPoint, currentPoint)) {

			points.add(new Point(startPoint.x, startPoint.y));
			this.path.lineTo(startPoint.x, startPoint.y);
		}
		// drawing becomes true after every lift, even for a short outline that was not closed.
		drawing = true;
	}

	Path getPath() {
		return path;
	}

	Bitmap getBitmap() {
		return bitmap;
	}

	boolean isDrawing() {
		return drawing;
	}

	public void reset() {
		points.clear();
		this.paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		this.path.reset();
		drawing = false;
	}

	@Override
	public void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
		try {
			Bitmap tempBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
			invalidate();

			canvas.drawBitmap(tempBitmap, offsetX, offsetY, null);
			canvas.drawPath(path, paint);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Measures to the bitmap's pixel size whatever the parent's constraints.
		this.viewWidth = bitmap.getWidth();
		this.viewHeight = bitmap.getHeight();
		setMeasuredDimension(viewWidth, viewHeight);
	}

	@Override
	public boolean onTouch(final View view, final MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			this.startPath(x, y);
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			this.addPoint(x, y);
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			this.endPath(x, y);
			invalidate();
			break;
		}
		// Returning true keeps the move and up events of the gesture coming to this view.
		return true;
	}

	private int offsetY;
	private int offsetX;

}
