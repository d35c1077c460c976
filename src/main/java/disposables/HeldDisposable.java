package disposables;

import helpers.DisposableHelper;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Holds the current upstream Disposable; replace swaps it for the next source, dispose cancels
 * whichever is held.
 */
public final class HeldDisposable extends AtomicReference<Disposable> implements Disposable {

    public boolean replace(Disposable next) {
        return DisposableHelper.replace(this, next);
    }

    @Override
    public void dispose() {
        DisposableHelper.dispose(this);
    }
}
