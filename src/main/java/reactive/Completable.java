package reactive;

/**
 * Base of the sources that only complete or fail: subscribe hands the observer to subscribeActual.
 */
public abstract class Completable implements CompletableSource {

    @Override
    public final void subscribe(CompletableObserver observer) {
        if (observer == null) {
            throw new NullPointerException("observer is null");
        }
        subscribeActual(observer);
    }

    protected abstract void subscribeActual(CompletableObserver observer);
}
