package reactive;

/**
 * Base of the single-value sources: subscribe hands the observer to subscribeActual.
 */
public abstract class Single {

    public final void subscribe(SingleObserver observer) {
        if (observer == null) {
            throw new NullPointerException("observer is null");
        }
        subscribeActual(observer);
    }

    protected abstract void subscribeActual(SingleObserver observer);
}
