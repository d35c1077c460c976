package reactive;

import disposables.Disposable;

/**
 * Receives the one result of a Single: onSubscribe, then onSuccess or onError.
 */
public interface SingleObserver {
    void onSubscribe(Disposable d);

    void onSuccess(Object t);

    void onError(Throwable e);
}
