package imageheader;

import java.io.IOException;

/**
 * Glide's Reader.EndOfFileException: the header ended before the bytes being read.
 */
public final class EndOfStreamException extends IOException {
    public EndOfStreamException() {
        super("Unexpectedly reached end of a file");
    }
}
