/*
 * Turns an Observable into a Single that answers whether any element passes the predicate. The
 * first element for which predicate.test returns true disposes upstream and emits TRUE. Completing
 * without a match emits FALSE, and a predicate exception disposes upstream and goes to onError.
 * The done flag lets downstream receive at most one terminal signal.
 */
package app.rx;

import disposables.Disposable;
import format.CurrencyFormatter;
import functions.Tuple;
import helpers.DisposableHelper;
import reactive.Observer;
import reactive.SingleObserver;

public final class FilterObserver implements Observer, Disposable {
    public final SingleObserver downstream;
    public final Tuple predicate;
    public Disposable upstream;
    /**
     * Set once a result or error has gone downstream; after that, elements are ignored and errors
     * are reported elsewhere.
     */
    public boolean done;

    public FilterObserver(SingleObserver singleObserver, Tuple immutableSelector) {
        downstream = singleObserver;
        predicate = immutableSelector;
    }

    @Override
    public final void onSubscribe(Disposable disp) {
        // validate rejects a second subscription and keeps the first upstream.
        if (DisposableHelper.validate(upstream, disp)) {
            upstream = disp;
            downstream.onSubscribe(this);
        }
    }

    @Override
    public final void onNext(Object elem) {
        if (!done) {
            boolean success;
            try {
                success = predicate.test(elem);
            } catch (Throwable e) {
                // Fatal errors are rethrown here rather than delivered as onError.
                errors.Exceptions.throwIfFatal(e);
                upstream.dispose();
                onError(e);
                return;
            }
            if (success) {
                // done is set before disposing, so any element that arrives during disposal is
                // dropped.
                done = true;
                upstream.dispose();
                downstream.onSuccess(Boolean.TRUE);
            }
        }
    }

    @Override
    public final void dispose() {
        upstream.dispose();
    }

    @Override
    public final void onComplete() {
        if (!done) {
            done = true;
            downstream.onSuccess(Boolean.FALSE);
        }
    }

    @Override
    public final void onError(Throwable throwable) {
        if (done) {
            // An error that arrives after a result cannot go downstream, so it is passed to
            // CurrencyFormatter.reportError instead.
            CurrencyFormatter.reportError(throwable);
        } else {
            done = true;
            downstream.onError(throwable);
        }
    }
}
