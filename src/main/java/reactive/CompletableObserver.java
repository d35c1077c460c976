package reactive;

import disposables.Disposable;

/**
 * Receives the end of a Completable: onSubscribe, then onComplete or onError.
 */
public interface CompletableObserver {
    void onSubscribe(Disposable d);

    void onComplete();

    void onError(Throwable e);
}
