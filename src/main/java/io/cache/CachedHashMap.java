package io.cache;

import r.b_2;
import r.k_2;

/**
 * Caches the hash code, and every mutating override below clears the cache so the next call
 * recomputes it.
 */
public final class CachedHashMap extends b_2 {
    public int cachedHash;

    @Override
    public final void clear() {
        this.cachedHash = 0;
        super.clear();
    }

    @Override
    public final int hashCode() {
        // 0 also means "not computed", so a map whose real hash is 0 is recomputed on every call.
        if (this.cachedHash == 0) {
            this.cachedHash = super.hashCode();
        }
        return this.cachedHash;
    }

    @Override
    public final void i(k_2 map) {
        this.cachedHash = 0;
        super.i(map);
    }

    @Override
    public final Object j(int index) {
        this.cachedHash = 0;
        return super.j(index);
    }

    @Override
    public final Object k(int index, Object value) {
        this.cachedHash = 0;
        return super.k(index, value);
    }

    @Override
    public final Object put(Object key, Object value) {
        this.cachedHash = 0;
        return super.put(key, value);
    }
}
