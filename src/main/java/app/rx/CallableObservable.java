/*
 * Observable that emits one fixed value, set at construction, to each subscriber; call() returns
 * the same value.
 */
package app.rx;

import app.contracts.ResultTask;
import reactive.Observable;
import reactive.Observer;

import com.google.firebase.inappmessaging.internal.RateLimitProto;

public final class CallableObservable extends Observable implements ResultTask {
    public final Object value;

    public CallableObservable(RateLimitProto.Counter value) {
        this.value = value;
    }

    @Override
    public final Object call() {
        return value;
    }

    @Override
    public final void subscribeActual(Observer observer) {
        // The observer receives its disposable through onSubscribe before run() is called on it.
        ScalarDisposable disposable = new ScalarDisposable(observer, value);
        observer.onSubscribe(disposable);
        disposable.run();
    }

}
