/*
 * Predicate contract: matches reports whether a given object qualifies.
 */
package app.contracts;

public interface Matcher {
    boolean matches(Object o);
}
