/*
 * Exposes a ByteBuffer as an InputStream. Reads and skips move the buffer's own position, so the
 * buffer is used up as the stream is read. mark records that position and reset returns to it.
 */
package io.cache;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class ByteBufferInputStream extends InputStream {
    public final ByteBuffer buffer;
    public int markPosition = -1;

    public ByteBufferInputStream(ByteBuffer byteBuffer) {
        this.buffer = byteBuffer;
    }

    @Override
    public final int available() {
        return this.buffer.remaining();
    }

    @Override
    public final synchronized void mark(int readLimit) {
        // The read limit is ignored, and the mark stays valid for any number of bytes because all
        // the data is already in memory.
        this.markPosition = this.buffer.position();
    }

    @Override
    public final boolean markSupported() {
        return true;
    }

    @Override
    public final int read() {
        if (!this.buffer.hasRemaining()) {
            return -1;
        }
        // Masking with 255 turns the signed byte into a value from 0 to 255, so byte -1 reads as
        // 255 and -1 stays free to mean end of stream.
        return this.buffer.get() & 255;
    }

    @Override
    public final synchronized void reset() throws IOException {
        if (this.markPosition == -1) {
            throw new IOException("Cannot reset to unset mark position");
        }
        ((Buffer) this.buffer).position(this.markPosition);
    }

    @Override
    public final long skip(long amount) {
        if (!this.buffer.hasRemaining()) {
            return 0L;
        }
        // The skip is capped at what remains: skipping 100 with 40 bytes left moves to the end and
        // returns 40.
        long min = Math.min(amount, this.buffer.remaining());
        ((Buffer) this.buffer).position((int) (this.buffer.position() + min));
        return min;
    }

    @Override
    public final int read(byte[] bytes, int offset, int length) {
        if (!this.buffer.hasRemaining()) {
            return -1;
        }
        int min = Math.min(length, this.buffer.remaining());
        this.buffer.get(bytes, offset, min);
        return min;
    }
}
