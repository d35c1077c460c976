/*
 * Size-bounded cache built on an access-ordered LinkedHashMap, so the first entry is always the
 * least recently used. put stores each value with its sizeOf weight, adds that weight to
 * currentSize, then evicts from the front until the total is at most maxSize. Each removal is
 * reported through onEntryEvicted, and by default every entry weighs 1.
 */
package io.cache;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class LruCache {
    public long currentSize;
    /**
     * The true third argument puts the map in access order, so get and put move a key to the end
     * and eviction removes the least recently used entry.
     */
    public final LinkedHashMap map = new LinkedHashMap(100, 0.75f, true);
    public final long maxSize;

    public LruCache(long maxSize) {
        this.maxSize = maxSize;
    }

    public final synchronized Object get(Object key) {
        LruEntry lruEntry;
        lruEntry = (LruEntry) this.map.get(key);
        return lruEntry != null ? lruEntry.value : null;
    }

    public int sizeOf(Object value) {
        return 1;
    }

    public void onEntryEvicted(Object key, Object value) {
    }

    public final synchronized Object put(Object key, Object value) {
        int sizeOf = sizeOf(value);
        long size = sizeOf;
        long max = this.maxSize;
        Object previous = null;
        // A value whose weight is at least maxSize is never stored: it goes straight to
        // onEntryEvicted and put returns null. For example, an entry of size 10 in a cache of 10
        // is rejected.
        if (size >= max) {
            onEntryEvicted(key, value);
            return null;
        }
        if (value != null) {
            this.currentSize += size;
        }
        LruEntry lruEntry = (LruEntry) this.map.put(key, value == null ? null : new LruEntry(value, sizeOf));
        if (lruEntry != null) {
            this.currentSize -= lruEntry.size;
            if (!lruEntry.value.equals(value)) {
                onEntryEvicted(key, lruEntry.value);
            }
        }
        trimToSize(this.maxSize);
        if (lruEntry != null) {
            previous = lruEntry.value;
        }
        return previous;
    }

    public final synchronized void trimToSize(long size) {
        while (this.currentSize > size) {
            Iterator it = this.map.entrySet().iterator();
            Map.Entry entry = (Map.Entry) it.next();
            LruEntry lruEntry = (LruEntry) entry.getValue();
            this.currentSize -= lruEntry.size;
            Object key = entry.getKey();
            it.remove();
            onEntryEvicted(key, lruEntry.value);
        }
    }
}
