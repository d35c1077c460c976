package helpers;

import disposables.Disposable;

/**
 * The Disposable handed to an observer whose source ends at once: nothing is left to cancel.
 */
public enum EmptyDisposable implements Disposable {
    INSTANCE;

    @Override
    public void dispose() {
        // nothing was started, so there is nothing to stop
    }
}
