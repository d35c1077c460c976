package transport;

/**
 * Counter that goes up by one on each increment().
 */
public interface UsageCounter {
    void increment();
}
