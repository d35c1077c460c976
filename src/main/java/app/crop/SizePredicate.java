package app.crop;

/**
 * Yes-or-no test on one Size, as used by FilterChain's predicate mode.
 */
public interface SizePredicate {
	boolean matches(Size size);
}
