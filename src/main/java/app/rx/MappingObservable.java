/*
 * One Observable class covering three operators selected by kind. Kind 0 wraps the observer in a
 * MapObserver with a Tuple, and kind 1 in a MapObserver with a Function. Any other value
 * subscribes through a ResultWrapper that holds mapper as an Observable. In every case the source
 * is subscribed only when this observable is.
 */
package app.rx;

import disposables.HeldDisposable;
import functions.Function;
import functions.Tuple;
import reactive.Observable;
import reactive.Observer;
import results.ResultWrapper;

public final class MappingObservable extends Observable {
    public final int kind;
    public final Observable source;
    /**
     * Its type depends on kind: Tuple for 0, Function for 1, Observable otherwise. A mismatch
     * fails with ClassCastException at subscribe time.
     */
    public final Object mapper;

    public MappingObservable(Observable source, Object mapper, int kind) {
        this.kind = kind;
        this.source = source;
        this.mapper = mapper;
    }

    @Override
    public final void subscribeActual(Observer observer) {
        switch (kind) {
            case 0:
                MapObserver filterObserver = new MapObserver(observer, (Tuple) mapper, 0);
                source.subscribe(filterObserver);
                break;
            case 1:
                MapObserver mapObserver = new MapObserver(observer, (Function) mapper, 1);
                source.subscribe(mapObserver);
                break;
            default:
                ResultWrapper onErrorNextObserver = new ResultWrapper(observer, (Observable) mapper);
                // In this branch the downstream gets the wrapper's disposable before the source is
                // subscribed, while the other two branches pass the MapObserver straight to the
                // source.
                observer.onSubscribe((HeldDisposable) onErrorNextObserver.disposable);
                source.subscribe(onErrorNextObserver);
                break;
        }
    }
}
