package functions;

/**
 * Tests a value; true keeps it.
 */
public interface Tuple {
    boolean test(Object t);
}
