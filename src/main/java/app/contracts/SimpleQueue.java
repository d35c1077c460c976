package app.contracts;

/**
 * A queue that a consumer drains with poll; offer may be unsupported by implementations that
 * produce their own values.
 */
public interface SimpleQueue {
    boolean offer(Object value);

    // Returns the next value, or null when none is left.
    Object poll();

    boolean isEmpty();

    void clear();
}
