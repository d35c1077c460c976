/*
 * Immutable pair of an int icon value and a label string.
 */
package app.common;

public final class IconLabel {
    public final int icon;
    public final String label;

    public IconLabel(int icon, String label) {
        this.icon = icon;
        this.label = label;
    }
}
