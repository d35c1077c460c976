package pool;

/**
 * Pair entry that CallbackHandler.recycle() clears and returns to its pool.
 */
public final class PooledEntry {
    public Object first;
    public Object second;
}
