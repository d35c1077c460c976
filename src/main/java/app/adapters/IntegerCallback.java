/*
 * Callback with a single method that delivers one Integer to the implementer.
 */
package app.adapters;

public interface IntegerCallback {

    void onIntegerResult(Integer index);

}
