package app.model;

import java.util.ArrayDeque;

/**
 * Lookup key of Glide's ModelCache: wraps a model so the cache map compares models by equals.
 * Released keys go back to pool and are reused by obtain.
 */
public final class ModelKey {
    public static final ArrayDeque pool = new ArrayDeque(0);
    public Object model;

    public static ModelKey obtain(Object model) {
        ModelKey key;
        synchronized (pool) {
            key = (ModelKey) pool.poll();
        }
        if (key == null) {
            key = new ModelKey();
        }
        key.model = model;
        return key;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ModelKey && model.equals(((ModelKey) o).model);
    }

    @Override
    public int hashCode() {
        return model.hashCode();
    }
}
