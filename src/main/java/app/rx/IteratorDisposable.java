/*
 * Disposable and queue view over an Iterator for IterableObservable: dispose sets the cancelled
 * flag that the emit loop reads, while poll, isEmpty and clear give pull-style access that
 * transform reports as not granted.
 */
package app.rx;

import app.core.Preconditions;
import app.contracts.Transformable;
import reactive.Observer;

import java.util.Iterator;

public final class IteratorDisposable implements Transformable {
    public final Iterator iterator;

    /**
     * Volatile because dispose may run on a thread other than the one running the emit loop.
     */
    public volatile boolean cancelled;

    public boolean done;

    /**
     * On the first poll, hasNext is skipped because IterableObservable checked it before creating
     * this object.
     */
    public boolean started;

    public IteratorDisposable(Observer downstream, Iterator it) {
        this.downstream = downstream;
        this.iterator = it;
    }

    /**
     * Fusion is never granted (0): IterableObservable always drains the iterator itself.
     */
    @Override
    public final int transform(int mode) {
        return 0;
    }

    @Override
    public final boolean offer(Object e) {
        // The queue is read-only; its elements come only from the iterator.
        throw new UnsupportedOperationException("Should not be called");
    }

    @Override
    public final Object poll() {
        // After the first poll, each call checks hasNext; when the iterator is exhausted it sets
        // done and returns null, which also makes isEmpty true.
        if (done) {
            return null;
        } else if (!started) {
            this.started = true;
        } else if (!this.iterator.hasNext()) {
            this.done = true;
            return null;
        }
        Object o = this.iterator.next();
        Preconditions.requireNonNull(o, "The iterator returned a null value");
        return o;
    }

    @Override
    public final boolean isEmpty() {
        return this.done;
    }

    @Override
    public final void clear() {
        this.done = true;
    }

    @Override
    public final void dispose() {
        this.cancelled = true;
    }

    public final Observer downstream;
}
