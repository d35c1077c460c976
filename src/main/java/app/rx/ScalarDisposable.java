package app.rx;

import disposables.Disposable;
import reactive.Observer;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Emits one value and completes when run, unless disposed first. The state moves START, ON_NEXT,
 * ON_COMPLETE, so the value is delivered at most once.
 */
public final class ScalarDisposable extends AtomicInteger implements Disposable, Runnable {
    static final int START = 0;
    static final int ON_NEXT = 1;
    static final int ON_COMPLETE = 2;

    public final Observer observer;
    public final Object value;

    public ScalarDisposable(Observer observer, Object value) {
        this.observer = observer;
        this.value = value;
    }

    @Override
    public void run() {
        if (get() == START && compareAndSet(START, ON_NEXT)) {
            observer.onNext(value);
            if (get() == ON_NEXT) {
                lazySet(ON_COMPLETE);
                observer.onComplete();
            }
        }
    }

    @Override
    public void dispose() {
        set(ON_COMPLETE);
    }
}
