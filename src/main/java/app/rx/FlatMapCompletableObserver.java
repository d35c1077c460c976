/*
 * Maps each element to a CompletableSource, subscribes it through an inner observer, and tracks
 * the inner observers in a CompositeDisposable. The AtomicInteger value counts active sources: it
 * starts at 1 for the upstream and rises by one for each inner completable. Each onComplete lowers
 * it, and the call that reaches zero sends either the collected error or completion downstream.
 * Errors gather in an AtomicThrowable; without delayErrors, the first error disposes everything
 * and is emitted at once.
 */
package app.rx;

import app.core.Preconditions;
import disposables.CompositeDisposable;
import disposables.Disposable;
import errors.AtomicThrowable;
import errors.ExceptionHelper;
import errors.Exceptions;
import format.CurrencyFormatter;
import functions.Function;
import helpers.DisposableHelper;
import observers.CompletableInnerObserver;
import reactive.Completable;
import reactive.CompletableObserver;
import reactive.CompletableSource;
import reactive.Observer;

import java.util.concurrent.atomic.AtomicInteger;

public final class FlatMapCompletableObserver extends AtomicInteger implements Disposable, Observer {
    public final CompletableObserver downstream;
    public final boolean delayErrors;
    public final AtomicThrowable errors;
    public final CompositeDisposable set;
    public final Function mapper;
    public Disposable upstream;
    public volatile boolean disposed;

    public FlatMapCompletableObserver(CompletableObserver observer, Function mapperFunction, boolean delay) {
        downstream = observer;
        mapper = mapperFunction;
        delayErrors = delay;
        errors = new AtomicThrowable();
        set = new CompositeDisposable(0);
        // The count starts at 1 for the upstream itself, so downstream cannot complete before the
        // source has finished.
        lazySet(1);
    }

    @Override
    public final void onSubscribe(Disposable disp) {
        if (DisposableHelper.validate(upstream, disp)) {
            upstream = disp;
            downstream.onSubscribe(this);
        }
    }

    @Override
    public final void onNext(Object elem) {
        CompletableSource cs;
        try {
            Object o = mapper.apply(elem);
            // A null result from the mapper is handled like a mapper exception.
            Preconditions.requireNonNull(o, "The mapper returned a null CompletableSource");
            cs = (CompletableSource) o;
        } catch (Throwable e) {
            Exceptions.throwIfFatal(e);
            upstream.dispose();
            onError(e);
            return;
        }
        // The count rises before subscribing, so a completion reported by the new inner cannot
        // bring it to zero early. For example, 1 becomes 2 here, and two later onComplete calls
        // bring it back to 0.
        getAndIncrement();
        CompletableInnerObserver inner = new CompletableInnerObserver(this, 2);
        // The inner is subscribed only while this observer is not disposed and the set accepts it;
        // dispose() disposes the whole set.
        if (!disposed && set.add(inner)) {
            ((Completable) cs).subscribe(inner);
        }
    }

    @Override
    public final void dispose() {
        disposed = true;
        upstream.dispose();
        set.dispose();
    }

    @Override
    public final void onComplete() {
        // Only the call that brings the count to zero emits. terminate takes out any stored error,
        // so that error is delivered once.
        if (decrementAndGet() == 0) {
            AtomicThrowable errors = this.errors;
            Throwable ex = ExceptionHelper.terminate(errors);
            if (ex != null) {
                downstream.onError(ex);
            } else {
                downstream.onComplete();
            }
        }
    }

    @Override
    public final void onError(Throwable e) {
        AtomicThrowable errors = this.errors;
        // addThrowable fails once the container has been terminated, and such late errors go to
        // CurrencyFormatter.reportError.
        if (ExceptionHelper.addThrowable(errors, e)) {
            if (!delayErrors) {
                dispose();
                // getAndSet(0) clears the count. A previous value of 0 or less means a terminal
                // signal was already sent, so the method returns.
                if (getAndSet(0) <= 0) {
                    return;
                }
            } else if (decrementAndGet() != 0) {
                // With delayErrors, the error counts as one finished source and is emitted only
                // when the last one has ended.
                return;
            }
            downstream.onError(ExceptionHelper.terminate(errors));
            return;
        }
        CurrencyFormatter.reportError(e);
    }
}
