package errors;

/**
 * Carries several errors that happened together, in the order given, each attached as suppressed
 * so stack traces show them all.
 */
public final class CompositeException extends RuntimeException {

    public CompositeException(Throwable... exceptions) {
        super(exceptions.length + " exceptions occurred. ");
        for (Throwable t : exceptions) {
            addSuppressed(t);
        }
    }
}
