/*
 * Immutable width and height pair with transpose, area-based ordering, value equality and an "WxH"
 * text form.
 */
package app.crop;

public final class Size implements Comparable {

	public final int width, height;
	

	public Size(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public final Size transpose() {
		return new Size(height, width);
	}


	@Override
	public final int compareTo(Object o) {
		Size other = (Size) o;
		// Orders by area, so 4x3 and 2x6 compare as equal at 12 even though equals treats them as
		// different.
		return width * height - other.width * other.height;
	}
	

	@Override
	public final boolean equals(Object o) {
		if (o == null) {
			return false;
		}

		if (this == o) {
			return true;
		}

		if (o instanceof Size) {
			Size other = (Size) o;
			if (this.width == other.width && this.height == other.height) {
				return true;
			}
		}

		return false;
	}

	@Override
	public final int hashCode() {
		// Swaps the 16-bit halves of width and XORs in height, so equal sizes always hash alike.
		return (width >>> 16 | width << 16) ^ height;
	}

	@Override
	public final String toString() {
		return width + "x" + height;
	}

}
