package reactive;

/**
 * Anything a CompletableObserver can subscribe to.
 */
public interface CompletableSource {
    void subscribe(CompletableObserver observer);
}
