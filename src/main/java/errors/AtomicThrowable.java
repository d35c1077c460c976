package errors;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Collects the errors of several sources; ExceptionHelper adds to it and terminates it.
 */
public final class AtomicThrowable extends AtomicReference<Throwable> {
}
