/*
 * Wraps a stream whose total size is known in advance and counts the bytes that pass through reads
 * and skips. If the wrapped stream reaches end of input before expectedLength bytes have been
 * counted, the read throws IOException instead of returning -1, so truncated data is reported.
 */
package io.cache;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class LengthLimitedInputStream extends FilterInputStream {
    public int bytesRead;
    public final long expectedLength;

    public LengthLimitedInputStream(InputStream inputStream, long expectedLength) {
        super(inputStream);
        this.expectedLength = expectedLength;
    }

    @Override
    public final synchronized int available() throws IOException {
        return (int) Math.max(this.expectedLength - this.bytesRead, this.in.available());
    }

    /**
     * A negative count means end of stream: with expectedLength 100, reaching the end after 60
     * counted bytes throws, while reaching it after 100 lets the -1 through.
     */
    public final void onRead(int bytesRead) throws IOException {
        if (bytesRead >= 0) {
            this.bytesRead += bytesRead;
            return;
        }
        long expected = this.expectedLength;
        int read = this.bytesRead;
        if (expected - read > 0) {
            throw new IOException("Failed to read all expected data, expected: " + this.expectedLength + ", but read: " + this.bytesRead);
        }
    }


    @Override
    public final synchronized int read() throws IOException {
        int rc = super.read();
        // A single-byte read counts as 1 byte, or as end of stream, and never as the byte's value.
        onRead(rc < 0 ? -1 : 1);
        return rc;
    }

    @Override
    public final int read(byte[] bytes) throws IOException {
        return read(bytes, 0, bytes.length);
    }

    @Override
    public final synchronized int read(byte[] bytes, int offset, int length) throws IOException {
        int read = super.read(bytes, offset, length);
        onRead(read);
        return read;
    }

    @Override
    public final synchronized long skip(long n) throws IOException {
        long skipped = super.skip(n);
        if (skipped > 0) {
            onRead((int) skipped);
        }
        return skipped;
    }
}
