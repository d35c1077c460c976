/*
 * A dropdown entry whose label is displayed and whose value is carried along.
 */
package app.banking.ui;

public final class SelectableItem {
	public String label;
	public String value;

	@Override
	public final String toString() {
		return this.label;
	}
}
