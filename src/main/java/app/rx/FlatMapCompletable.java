/*
 * Completable that maps each element of a source Observable to a CompletableSource and completes
 * once the source and every mapped completable have finished; FlatMapCompletableObserver does the
 * work. delayErrors is fixed to false, so the first error ends the operation.
 */
package app.rx;

import functions.Function;
import reactive.Completable;
import reactive.CompletableObserver;
import reactive.Observable;

public final class FlatMapCompletable extends Completable {
    public final Observable source;
    public final Function mapper;
    public final boolean delayErrors;

    /**
     * The parameter only accepts a MappingObservable, but the field stores it as a plain
     * Observable.
     */
    public FlatMapCompletable(MappingObservable source, Function mapper) {
        this.source = source;
        this.mapper = mapper;
        delayErrors = false;
    }

    @Override
    public final void subscribeActual(CompletableObserver observer) {
        FlatMapCompletableObserver flatMapCompletableObserver = new FlatMapCompletableObserver(observer, mapper, delayErrors);
        source.subscribe(flatMapCompletableObserver);
    }
}
