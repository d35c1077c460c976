/*
 * toString returns id, so an ArrayAdapter showing these items displays the id, not the name.
 */
package app.recharge;

public final class SpinnerItem {
    public String id, name;

    @Override
    public final String toString() {
        return id;
    }
}
