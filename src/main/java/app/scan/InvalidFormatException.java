package app.scan;

/**
 * A QR symbol whose structure cannot be read. One shared instance without a stack trace, since it
 * is thrown for every unreadable candidate.
 */
public final class InvalidFormatException extends Exception {
    private static final InvalidFormatException INSTANCE = new InvalidFormatException();

    private InvalidFormatException() {
        super(null, null, false, false);
    }

    public static InvalidFormatException instance() {
        return INSTANCE;
    }
}
