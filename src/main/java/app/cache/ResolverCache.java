/*
 * Caches ResolvedEntry values in an ArrayMap, keyed by a MultiClassKey built from three classes.
 * Writes lock on the map itself. store swaps a null entry for the shared defaultEntry, so the map
 * never holds null values.
 */
package app.cache;

import resolve.EntryBinding;
import resolve.ResolvedEntry;

import app.transcode.BufferTransformation;

import com.bumptech.glide.util.MultiClassKey;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import androidx.collection.ArrayMap;

public final class ResolverCache {
    public static final ResolvedEntry defaultEntry;
    public final AtomicReference pendingValue;
    public final ArrayMap cache;

    static {
        // defaultEntry uses Object for all three classes and holds a single EntryBinding with an
        // empty list and a BufferTransformation built with 0.
        BufferTransformation bufferTransformation = new BufferTransformation(0);
        Class<Object> cls = Object.class;
        EntryBinding entryBinding = new EntryBinding(cls, cls, cls, Collections.emptyList(), bufferTransformation, null);
        defaultEntry = new ResolvedEntry(cls, cls, cls, Collections.singletonList(entryBinding), null);
    }

    public ResolverCache() {
        ArrayMap simpleMap = new ArrayMap();
        this.cache = simpleMap;
        this.pendingValue = new AtomicReference();
    }

    public final void store(Class cls, Class cls2, Class cls3, ResolvedEntry entry) {
        // ArrayMap is not thread-safe, so every access to cache must lock this same map object.
        synchronized(this.cache) {
            this.cache.put(new MultiClassKey(cls, cls2, cls3), entry == null ? defaultEntry : entry);
        }
    }
}
