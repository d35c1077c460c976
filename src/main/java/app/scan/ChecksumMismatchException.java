package app.scan;

/**
 * A QR symbol read fine but whose errors are too many to correct. One shared instance without a
 * stack trace.
 */
public final class ChecksumMismatchException extends Exception {
    private static final ChecksumMismatchException INSTANCE = new ChecksumMismatchException();

    private ChecksumMismatchException() {
        super(null, null, false, false);
    }

    public static ChecksumMismatchException instance() {
        return INSTANCE;
    }
}
