package app.crop;

import java.util.HashMap;

/**
 * Instances from of() are shared per reduced width:height. Equality and hash use the width/height
 * quotient, so 2:4 equals 1:2.
 */
public final class AspectRatio implements Comparable {
	/**
	 * Keyed by the reduced "w:h" text; entries are never removed.
	 */
	public static final HashMap<String, AspectRatio> cache = new HashMap<String, AspectRatio>(16);

	public final int width, height;

	public AspectRatio(int width, int height) {

			this.width = width;
			this.height = height;
		
	}
	

	@Override
	public final int compareTo(Object o) {
		AspectRatio other = (AspectRatio) o;
		return Float.compare(value(), other.value());
	}

	/**
	 * Returns the AspectRatio with the specified width and height. This
	 * implementation calculates the greatest common divisor of the
	 * specified values and divides both by it.
	 *
	 * @param width
	 *            desired width
	 * @param height
	 *            desired height
	 * @return an AspectRatio with the specified width and height in a default
	 *         (simplified) form.
	 */
	public static AspectRatio of(int width, int height) {
		// Euclid's algorithm. Example: of(1920, 1080) leaves a = 120 and gives 16:9.
		int a = width;
		int b = height;
		// Find greatest common divisor (i.e. the largest number which divides
		// perfectly into both
		// width and height.
		while (b != 0) {
			int c = a;
			a = b;
			b = c % b;
		}

		// a is 0 only when both inputs are 0; then 0:0 is cached as is.
		if (a > 0) {
			width /= a;
		}
		if (a > 0) {
			height /= a;
		}
		String key = width + ":" + height;
		AspectRatio ar = cache.get(key);
		if (ar == null) {
			ar = new AspectRatio(width, height);
			cache.put(key, ar);
		}
		return ar;
	}

	/**
	 * Expects exactly one colon, e.g. "16:9". A wrong part count or a non-numeric part throws
	 * NumberFormatException.
	 */
	public static AspectRatio parse(String str) {
		String[] split = str.split(":");
		if (split.length != 2) {
			throw new NumberFormatException("Illegal AspectRatio string. Must be x:y");
		}
		return AspectRatio.of(Integer.parseInt(split[0]), Integer.parseInt(split[1]));
	}
	

	public final float value() {
		return ((float) width) / height;
	}

	@Override
	public final boolean equals(final Object object) {
		if (object == null) {
			return false;
		}

		if (this == object) {
			return true;
		}

		if (object instanceof AspectRatio) {
			AspectRatio other = (AspectRatio) object;
			if (value() == other.value()) {
				return true;
			}
		}

		return false;
	}

	@Override
	public final int hashCode() {
		return Float.floatToIntBits(value());
	}

	@Override
	public final String toString() {
		return width + ":" + height;
	}

}
