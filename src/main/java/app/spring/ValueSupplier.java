/*
 * Single-method contract returning an object, used as the target of spring animations.
 */
package app.spring;

public interface ValueSupplier {
    Object get();
}
