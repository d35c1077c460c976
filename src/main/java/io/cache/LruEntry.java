package io.cache;

/**
 * Glide's LruCache.Entry: a cached value with the size it was counted at when stored.
 */
public final class LruEntry {
    public final Object value;
    public final int size;

    public LruEntry(Object value, int size) {
        this.value = value;
        this.size = size;
    }
}
