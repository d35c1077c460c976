package reactive;

import disposables.Disposable;

/**
 * Receives the items of an Observable: onSubscribe first, then any number of onNext, then at most
 * one of onError or onComplete.
 */
public interface Observer {
    void onSubscribe(Disposable d);

    void onNext(Object t);

    void onError(Throwable e);

    void onComplete();
}
