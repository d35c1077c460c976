package observers;

import disposables.Disposable;
import functions.Function;
import reactive.SingleObserver;

/**
 * Passes the success value of a Single through mapper to the downstream observer. A null or
 * failing mapping is reported as the error instead.
 */
public final class SingleInnerObserver implements SingleObserver {
    public final SingleObserver downstream;
    public final Function mapper;

    /**
     * kind selects the R8-merged role; the tree only builds the map form (4).
     */
    public SingleInnerObserver(int kind, SingleObserver downstream, Function mapper) {
        this.downstream = downstream;
        this.mapper = mapper;
    }

    @Override
    public void onSubscribe(Disposable d) {
        downstream.onSubscribe(d);
    }

    @Override
    public void onSuccess(Object value) {
        Object mapped;
        try {
            mapped = mapper.apply(value);
            if (mapped == null) {
                throw new NullPointerException("The mapper function returned a null value.");
            }
        } catch (RuntimeException e) {
            onError(e);
            return;
        }
        downstream.onSuccess(mapped);
    }

    @Override
    public void onError(Throwable e) {
        downstream.onError(e);
    }
}
