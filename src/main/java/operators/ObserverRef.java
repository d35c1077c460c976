package operators;

import disposables.Disposable;
import observers.ResultObserver;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Holds the upstream Disposable of an inner observer together with the observer its events are
 * forwarded to.
 */
public class ObserverRef extends AtomicReference<Disposable> {
    public final ResultObserver<?> downstream;

    public ObserverRef(ResultObserver<?> downstream) {
        this.downstream = downstream;
    }
}
