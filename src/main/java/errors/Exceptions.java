package errors;

/**
 * Rethrows the errors a reactive operator must never swallow.
 */
public final class Exceptions {

    private Exceptions() {
    }

    // Fatal JVM errors are rethrown as they are; anything else returns so the caller can route it.
    public static void throwIfFatal(Throwable t) {
        if (t instanceof VirtualMachineError) {
            throw (VirtualMachineError) t;
        } else if (t instanceof ThreadDeath) {
            throw (ThreadDeath) t;
        } else if (t instanceof LinkageError) {
            throw (LinkageError) t;
        }
    }
}
