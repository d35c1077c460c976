/*
 * Sits between an upstream source and its downstream observer, filtering or mapping each item,
 * while done keeps the error and completion signals to one.
 */
package app.rx;

import disposables.Disposable;
import functions.Function;
import functions.Tuple;
import helpers.DisposableHelper;
import reactive.Observer;

/**
 * Observer of MappingObservable. Kind 0 forwards only the items the predicate accepts; kind 1
 * forwards each item passed through the mapper. A failing predicate or mapper, or a null mapped
 * value, cancels the upstream and ends the stream with that error.
 */
public final class MapObserver implements Observer, Disposable {
    public final int kind;
    public final Observer downstream;
    /**
     * Holds a Tuple for kind 0 or a Function for kind 1; onNext casts by kind, so a mismatched
     * pair throws ClassCastException, which is caught there and ends the stream.
     */
    public final Object function;
    /**
     * Set only in onSubscribe; dispose and onNext's failure path call it, so they require a prior
     * subscription.
     */
    public Disposable upstream;
    public boolean done;

    public MapObserver(Observer downstream, Function mapper, int kind) {
        this.kind = kind;
        this.downstream = downstream;
        this.function = mapper;
    }

    public MapObserver(Observer downstream, Tuple predicate, int kind) {
        this.kind = kind;
        this.downstream = downstream;
        this.function = predicate;
    }

    @Override
    public void onSubscribe(Disposable d) {
        if (DisposableHelper.validate(upstream, d)) {
            upstream = d;
            downstream.onSubscribe(this);
        }
    }

    @Override
    public void onNext(Object t) {
        // Items arriving after an error or completion are dropped.
        if (done) {
            return;
        }
        Object out;
        try {
            if (kind == 0) {
                if (!((Tuple) function).test(t)) {
                    return;
                }
                out = t;
            } else {
                out = ((Function) function).apply(t);
                if (out == null) {
                    throw new NullPointerException("The mapper function returned a null value.");
                }
            }
        } catch (RuntimeException e) {
            // The source is disposed before the error goes downstream, so it stops producing.
            upstream.dispose();
            onError(e);
            return;
        }
        downstream.onNext(out);
    }

    @Override
    public void onError(Throwable e) {
        if (done) {
            // A second error is sent to CurrencyFormatter.reportError rather than downstream.
            format.CurrencyFormatter.reportError(e);
            return;
        }
        done = true;
        downstream.onError(e);
    }

    @Override
    public void onComplete() {
        if (done) {
            return;
        }
        done = true;
        downstream.onComplete();
    }

    @Override
    public void dispose() {
        upstream.dispose();
    }
}
