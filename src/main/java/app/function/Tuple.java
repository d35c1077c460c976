package app.function;

/**
 * Matches a value against the one the implementor holds (MultiTypeHolder.test: same object, or
 * equal).
 */
public interface Tuple {
    boolean test(Object value);
}
