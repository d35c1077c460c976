package app.zip;

/**
 * Holds the combiner function a zip applies to the values it collected.
 */
public final class ApplyHolder {
    public Object combiner;
}
