/*
 * Enum with a single constant, so exactly one instance exists per class loader.
 */
package app.view;

public enum SharedInstance {
    INSTANCE;
}
