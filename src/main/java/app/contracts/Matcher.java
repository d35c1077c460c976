package app.contracts;

/**
 * Tests whether an arbitrary object matches; null handling is left to implementations.
 */
public interface Matcher extends M4.g_2 {
    boolean matches(Object o);
}
