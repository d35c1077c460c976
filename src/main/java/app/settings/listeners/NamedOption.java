/*
 * Pairs a code with a name; toString returns the name, which is null until set.
 */
package app.settings.listeners;

public final class NamedOption {
    public String code = null;
    public String name = null;

    @Override
    public final String toString() {
        return name;
    }
}
