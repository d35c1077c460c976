package observers;

import disposables.Disposable;

/**
 * Receives the end of a source that yields at most one value: onSubscribe, then exactly one of
 * onSuccess, onError or onComplete (empty).
 */
public interface ResultObserver<T> {
    void onSubscribe(Disposable d);

    void onSuccess(T t);

    void onError(Throwable e);

    void onComplete();
}
