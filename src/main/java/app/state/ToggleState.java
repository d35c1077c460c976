/*
 * Mutable holder of a single enabled flag, false until set.
 */
package app.state;

public final class ToggleState {
    public boolean enabled;
}
