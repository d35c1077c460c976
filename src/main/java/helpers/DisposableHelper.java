package helpers;

import disposables.Disposable;
import format.CurrencyFormatter;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Static checks and swaps for Disposable references. DISPOSED marks a reference that has been
 * disposed, so a late setOnce disposes the newcomer instead of storing it.
 */
public enum DisposableHelper implements Disposable {
    DISPOSED;

    /**
     * True when next may be stored: current must still be empty. A second upstream is disposed
     * and reported, a null one only reported.
     */
    public static boolean validate(Disposable current, Disposable next) {
        if (next == null) {
            CurrencyFormatter.reportError(new NullPointerException("next is null"));
            return false;
        }
        if (current != null) {
            next.dispose();
            CurrencyFormatter.reportError(new IllegalStateException("Disposable already set!"));
            return false;
        }
        return true;
    }

    /**
     * Stores d if field is still empty. Otherwise d is disposed, and reported unless field was
     * already disposed.
     */
    public static boolean setOnce(AtomicReference<Disposable> field, Disposable d) {
        if (d == null) {
            throw new NullPointerException("d is null");
        }
        if (!field.compareAndSet(null, d)) {
            d.dispose();
            if (field.get() != DISPOSED) {
                CurrencyFormatter.reportError(new IllegalStateException("Disposable already set!"));
            }
            return false;
        }
        return true;
    }

    /**
     * Swaps in d without disposing the previous value; once field is disposed, d is disposed too.
     */
    public static boolean replace(AtomicReference<Disposable> field, Disposable d) {
        for (;;) {
            Disposable current = field.get();
            if (current == DISPOSED) {
                if (d != null) {
                    d.dispose();
                }
                return false;
            }
            if (field.compareAndSet(current, d)) {
                return true;
            }
        }
    }

    /**
     * Marks field disposed and disposes what it held; only the first call has an effect.
     */
    public static boolean dispose(AtomicReference<Disposable> field) {
        Disposable current = field.get();
        if (current != DISPOSED) {
            current = field.getAndSet(DISPOSED);
            if (current != DISPOSED) {
                if (current != null) {
                    current.dispose();
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void dispose() {
        // the shared marker is already disposed
    }
}
