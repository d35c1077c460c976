package reactive;

/**
 * Base of the push sources: subscribe hands the observer to the operator's subscribeActual.
 */
public abstract class Observable {

    public final void subscribe(Observer observer) {
        if (observer == null) {
            throw new NullPointerException("observer is null");
        }
        subscribeActual(observer);
    }

    protected abstract void subscribeActual(Observer observer);
}
