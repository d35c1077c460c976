/*
 * Accepts a Size when its reduced width-to-height ratio falls within tolerance of the target
 * ratio.
 */
package app.crop;

public final class RatioMatcher implements SizePredicate {
	public float ratio;
	public float tolerance;
	
	public RatioMatcher(final float inputRatio) {
		this.ratio = inputRatio;
		this.tolerance = 0;
	}

	@Override
	public final boolean matches(final Size size) {
		final float otherRatio = AspectRatio.of(size.width, size.height).value();
		// The band is inclusive, so with tolerance 0 only an exact float match passes: ratio 1.5
		// accepts 3x2 and 600x400.
		return otherRatio >= (ratio - tolerance) && otherRatio <= (ratio + tolerance);
	}

	public RatioMatcher() {
	}
}
