package visu.suni.photocutpaste;

/**
 * 2D Vector type
 */
public class Vector2 {

	private float x;

	public Vector2() {

	}

	public Vector2(final float x, final float y) {
		this.x = x;
		this.y = y;
	}

	private float y;

	/**
	 * Subtract two vectors
	 * 
	 * @param v1
	 *            the first vector
	 * @param v2
	 *            the second vector
	 */
	public static Vector2 subtract(final Vector2 v1, final Vector2 v2) {
		// Returns a new vector v1 - v2 and leaves both inputs unchanged.
		return new Vector2(v1.x - v2.x, v1.y - v2.y);
	}

	/**
	 * Calculate the angle between two vectors
	 * 
	 * @param v1
	 *            the first vector
	 * @param v2
	 *            the second vector
	 */
	public static float angleBetween(final Vector2 v1, final Vector2 v2) {
		final Vector2 n1 = normalize(v1);
		final Vector2 n2 = normalize(v2);
		// Radians, not wrapped, range (-2π, 2π). Angles of 170° and -170° give -340° worth rather
		// than 20°. A zero vector counts as angle 0.
		return (float) (Math.atan2(n2.y, n2.x) - Math.atan2(n1.y, n1.x));
	}

	/**
	 * Normalise the vector
	 */
	public static Vector2 normalize(final Vector2 v) {
		final float l = v.length();
		// A zero-length vector returns (0, 0) instead of NaN components.
		if (l != 0) {
			return new Vector2(v.x / l, v.y / l);
		}
		return new Vector2();
	}

	/**
	 * Get the x coordinate component of the vector
	 */
	public float getX() {
		return x;
	}

	/**
	 * Set the vector's components
	 * 
	 * @param x
	 *            the new x component
	 * @param y
	 *            the new y component
	 */
	public Vector2 set(final float x, final float y) {
		this.x = x;
		this.y = y;
		return this;
	}

	/**
	 * Set the components of this vector from another vector
	 * 
	 * @param v
	 *            the vector to copy from
	 */
	public Vector2 setFrom(final Vector2 v) {
		this.x = v.getX();
		this.y = v.getY();
		return this;
	}

	/**
	 * Get the y coordinate component of the vector
	 */
	public float getY() {
		return y;
	}

	/**
	 * Add the components of another vector
	 * 
	 * @param v
	 *            the vector to add
	 */
	public Vector2 add(final Vector2 v) {
		// Changes this vector in place and returns it for chaining.
		this.x += v.getX();
		this.y += v.getY();
		return this;
	}

	/**
	 * Get the length of the vector
	 */
	public float length() {
		return (float) Math.sqrt(x * x + y * y);
	}
}
