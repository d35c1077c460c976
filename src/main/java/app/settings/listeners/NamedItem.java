/*
 * Pairs a code with a name, and toString returns the name so adapters display it.
 */
package app.settings.listeners;

public final class NamedItem {
    public String code;
    public String name;

    @Override // java.lang.Object
    public final String toString() {
        return this.name;
    }
}
