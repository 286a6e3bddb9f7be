package visu.suni.photocutpaste;

import android.view.MotionEvent;

/**
 * Class to track multiple touch points, provides helper functions for things such as pinching and panning
 */
public class TouchTracker {

	/**
	 * Indexed by pointer id. A null slot means that pointer is not active.
	 */
	private final Vector2[] current;
	private final Vector2[] previous;
	private final int pointerCount;

	/**
	 * Create a new TouchTracker which supports a maximum of pointerCount touch points
	 * 
	 * @param pointerCount
	 *            the maximum number of pointers to keep track of
	 */
	public TouchTracker(final int pointerCount) {
		this.pointerCount = pointerCount;
		current = new Vector2[pointerCount];
		previous = new Vector2[pointerCount];
	}

	/**
	 * Subtract two vectors
	 * 
	 * @param v1
	 *            the first vector
	 * @param v2
	 *            the second vector
	 */
	private static Vector2 subtract(final Vector2 v1, final Vector2 v2) {
		if (null == v1 || null == v2) {
			throw new RuntimeException("can't do this on nulls");
		}
		// Returns v2 - v1, reversed from Vector2.subtract. So getDifference(0, 1) is current[1] -
		// current[0].
		return Vector2.subtract(v2, v1);
	}

	/**
	 * Returns the number of active touch points
	 * 
	 * @return the number of active points
	 */
	public int countActivePointers() {
		// Counts non-null slots, which are the pointers currently down.
		int count = 0;
		for (final Vector2 v : current) {
			if (null != v) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Returns the difference between two touch points
	 * 
	 * @param p1
	 *            the first point
	 * @param p2
	 *            the second point
	 */
	public Vector2 getDifference(final int p1, final int p2) {
		return subtract(current[p1], current[p2]);
	}

	/**
	 * Update with a new motion event
	 * 
	 * @param event
	 *            The new motion event
	 */
	public void update(final MotionEvent event) {
		// Masking drops the pointer index bits, so an up from any pointer index matches.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
			// Pointer ids index the arrays directly, so ids from pointerCount on are not tracked.
			final int lifted = event.getPointerId(event.getActionIndex());
			if (lifted < pointerCount) {
				current[lifted] = null;
				previous[lifted] = null;
			}
			break;
		default:
			for (int i = 0; i < event.getPointerCount(); i++) {
				if (event.getPointerId(i) < pointerCount) {
					final int id = event.getPointerId(i);
					final Vector2 point = new Vector2(event.getX(i), event.getY(i));
					if (null == current[id]) {
						current[id] = point;
					} else {
						if (null == previous[id]) {
							previous[id] = new Vector2();
						}
						previous[id].setFrom(current[id]);
						// Jumps of 64 px or more move nothing: previous is moved along with current,
						// so the movement reads zero and later moves follow on from the new point. A
						// jump from (0, 0) to (50, 50) is about 70.7 px and moves nothing.
						if (subtract(point, current[id]).length() < 64) {
							current[id].setFrom(point);
						} else {
							previous[id].setFrom(point);
							current[id].setFrom(point);
						}
					}
				}
			}
		}
	}

	/**
	 * Returns whether a point if active
	 * 
	 * @param pointer
	 *            id of the pointer
	 */
	public boolean isPointerActive(final int pointer) {
		return null != current[pointer];
	}

	/**
	 * Returns the movement of a pointer
	 * 
	 * @param pointer
	 *            id of the pointer
	 */
	public Vector2 getMovement(final int pointer) {
		if (isPointerActive(pointer) && previous[pointer] != null) {
			return Vector2.subtract(current[pointer], previous[pointer]);
		}
		// Zero when there is no history yet, so the first touch moves nothing.
		return new Vector2();
	}

	/**
	 * Get the previous difference between two pointers
	 * 
	 * @param p1
	 *            one of the pointers
	 * @param p2
	 *            the other pointer
	 */
	public Vector2 getPreviousDifference(final int p1, final int p2) {
		if (previous[p1] != null && previous[p2] != null) {
			return subtract(previous[p1], previous[p2]);
		}
		// Without history the current difference is used, so the first two-finger event gives
		// scale ratio 1 and angle 0.
		return subtract(current[p1], current[p2]);
	}
}
