package observers;

import app.rx.FlatMapCompletableObserver;
import disposables.Disposable;
import helpers.DisposableHelper;
import reactive.CompletableObserver;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Subscribes to one inner Completable of a FlatMapCompletableObserver. When it ends, it leaves the
 * parent's set and reports to the parent as one more completion or error.
 */
public final class CompletableInnerObserver extends AtomicReference<Disposable> implements CompletableObserver, Disposable {
    public final FlatMapCompletableObserver parent;

    /**
     * kind selects the R8-merged role; the tree only builds the flat-map inner form (2).
     */
    public CompletableInnerObserver(FlatMapCompletableObserver parent, int kind) {
        this.parent = parent;
    }

    @Override
    public void onSubscribe(Disposable d) {
        DisposableHelper.setOnce(this, d);
    }

    @Override
    public void onComplete() {
        parent.set.delete(this);
        parent.onComplete();
    }

    @Override
    public void onError(Throwable e) {
        parent.set.delete(this);
        parent.onError(e);
    }

    @Override
    public void dispose() {
        DisposableHelper.dispose(this);
    }
}
