package app.camera;

/**
 * Holds the latest value passed through, and whether passing values on is paused.
 */
public final class ValueGate {
    public boolean paused;
    public Object latestValue;
}
