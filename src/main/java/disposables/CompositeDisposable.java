package disposables;

import java.util.HashSet;

/**
 * Holds several Disposables and disposes them together. Once disposed, anything added is
 * disposed at once.
 */
public final class CompositeDisposable implements Disposable {
    public HashSet<Disposable> resources;
    public volatile boolean disposed;

    /**
     * kind selects the R8-merged role; the tree only builds the set form (0).
     */
    public CompositeDisposable(int kind) {
    }

    public boolean add(Disposable d) {
        if (d == null) {
            throw new NullPointerException("d is null");
        }
        if (!disposed) {
            synchronized (this) {
                if (!disposed) {
                    if (resources == null) {
                        resources = new HashSet<>();
                    }
                    resources.add(d);
                    return true;
                }
            }
        }
        d.dispose();
        return false;
    }

    /**
     * Removes d without disposing it.
     */
    public boolean delete(Disposable d) {
        if (disposed) {
            return false;
        }
        synchronized (this) {
            if (disposed || resources == null) {
                return false;
            }
            return resources.remove(d);
        }
    }

    @Override
    public void dispose() {
        if (disposed) {
            return;
        }
        HashSet<Disposable> set;
        synchronized (this) {
            if (disposed) {
                return;
            }
            disposed = true;
            set = resources;
            resources = null;
        }
        if (set != null) {
            for (Disposable d : set) {
                d.dispose();
            }
        }
    }
}
