package errors;

/**
 * Adds errors to an AtomicThrowable and takes them out once. After terminate the holder keeps
 * TERMINATED, so later errors are refused.
 */
public final class ExceptionHelper {
    public static final Throwable TERMINATED = new Throwable("No further exceptions") {
        @Override
        public synchronized Throwable fillInStackTrace() {
            return this;
        }
    };

    private ExceptionHelper() {
    }

    /**
     * False once the holder is terminated. A second error is combined with what is held into a
     * CompositeException.
     */
    public static boolean addThrowable(AtomicThrowable field, Throwable exception) {
        for (;;) {
            Throwable current = field.get();
            if (current == TERMINATED) {
                return false;
            }
            Throwable update;
            if (current == null) {
                update = exception;
            } else {
                update = new CompositeException(current, exception);
            }
            if (field.compareAndSet(current, update)) {
                return true;
            }
        }
    }

    /**
     * Returns the collected error, or null when there was none, and marks the holder terminated.
     */
    public static Throwable terminate(AtomicThrowable field) {
        Throwable current = field.get();
        if (current != TERMINATED) {
            current = field.getAndSet(TERMINATED);
        }
        return current == TERMINATED ? null : current;
    }
}
