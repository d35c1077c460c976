/*
 * Observable that emits the elements of an Iterable in order on the subscribing thread, then
 * completes. Errors from iterator(), hasNext() or next(), and null elements, are delivered through
 * onError. An empty iterable gets onComplete at once. Cancellation is seen through the
 * IteratorDisposable handed to the observer, which is checked after each onNext.
 */
package app.rx;

import app.core.Preconditions;
import helpers.EmptyDisposable;
import reactive.Observable;
import reactive.Observer;

import java.util.Iterator;

public final class IterableObservable extends Observable {
    public final Iterable iterable;

    public IterableObservable(Iterable iterable) {
        this.iterable = iterable;
    }

    @Override
    public final void subscribeActual(Observer observer) {
        Iterator it;
        // Failures before the first element still need an onSubscribe first, so a shared
        // EmptyDisposable is handed out before onError or onComplete.
        EmptyDisposable emptyDisposable = EmptyDisposable.INSTANCE;
        try {
            it = iterable.iterator();
        } catch (Throwable e) {
            errors.Exceptions.throwIfFatal(e);
            observer.onSubscribe(emptyDisposable);
            observer.onError(e);
            return;
        }
        boolean hasNext2;
        try {
            hasNext2 = it.hasNext();
        } catch (Throwable e) {
            errors.Exceptions.throwIfFatal(e);
            observer.onSubscribe(emptyDisposable);
            observer.onError(e);
            return;
        }
        if (!hasNext2) {
            observer.onSubscribe(emptyDisposable);
            observer.onComplete();
            return;
        }

        IteratorDisposable eventEmitter = new IteratorDisposable(observer, it);
        observer.onSubscribe(eventEmitter);
        // At least one element exists on entry because hasNext returned true above, and the loop
        // stops as soon as the observer disposes.
        while (!eventEmitter.cancelled) {
            Object v;
            try {
                v = eventEmitter.iterator.next();
                // A null element ends the sequence with an error instead of reaching onNext.
                Preconditions.requireNonNull(v, "The iterator returned a null value");
            } catch (Throwable e) {
                errors.Exceptions.throwIfFatal(e);
                eventEmitter.downstream.onError(e);
                return;
            }
            eventEmitter.downstream.onNext(v);
            // Checked right after onNext, because the observer may dispose from inside it, and
            // then hasNext is not called again.
            if (eventEmitter.cancelled) {
                return;
            }
            try {
                hasNext2 = eventEmitter.iterator.hasNext();

            } catch (Throwable e) {
                errors.Exceptions.throwIfFatal(e);
                eventEmitter.downstream.onError(e);
                return;
            }
            if (!hasNext2) {

                // A second cancellation check, so onComplete is skipped if disposal happened after
                // the check above; either way the method returns.
                if (!eventEmitter.cancelled) {
                    eventEmitter.downstream.onComplete();

                    return;
                }
                return;
            }
        }
    }
}
