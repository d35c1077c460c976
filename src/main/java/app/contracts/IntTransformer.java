/*
 * Extends SimpleQueue with one method that maps an int to another int.
 */
package app.contracts;

public interface IntTransformer extends SimpleQueue {
    int transform(int i);
}
