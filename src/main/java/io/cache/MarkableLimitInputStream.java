/*
 * Wraps another stream and caps how many bytes reads and skips may pass, keeping the cap in the
 * limit field. The constructor fixes the mode: the PooledExceptionStream constructor sets mode 0
 * with no cap until mark is called, and the stream-and-count constructor sets mode 1 with a fixed
 * budget. Each byte read or skipped is subtracted from limit, and a limit of zero makes reads
 * return -1.
 */
package io.cache;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

// Mode 0 keeps reads within the current mark limit, mode 1 stops after a fixed number of bytes
public final class MarkableLimitInputStream extends FilterInputStream {
    public final int mode;
    /**
     * In mode 0, Integer.MIN_VALUE means no cap; any other value is the number of bytes still
     * allowed before end of stream is reported.
     */
    public int limit;

    public MarkableLimitInputStream(PooledExceptionStream pooledExceptionStream) {
        super(pooledExceptionStream);
        this.mode = 0;
        this.limit = Integer.MIN_VALUE;
    }

    private synchronized void markLimited(int readLimit) {
        super.mark(readLimit);
        // The cap follows the mark's read limit, so reads stop before the underlying mark could
        // lapse and reset stays usable.
        this.limit = readLimit;
    }

    private synchronized void resetLimited() throws IOException {
        super.reset();
        // After reset the cap is lifted until the next mark.
        this.limit = Integer.MIN_VALUE;
    }

    @Override
    public final int available() throws IOException {
        switch (this.mode) {
            case 0:
                int i = this.limit;
                // Mode 0 reports the smaller of the cap and the wrapped stream's count, or the
                // wrapped count alone when no mark is set.
                return i == Integer.MIN_VALUE ? super.available() : Math.min(i, super.available());
            default:
                return Math.min(super.available(), this.limit);
        }
    }

    public long clampToLimit(long count) {
        int i = this.limit;
        // A cap of zero returns -1 as a sentinel, which read turns into end of stream and skip
        // turns into a skip of zero.
        if (i == 0) {
            return -1L;
        }
        // For example, limit 10 with count 16 returns 10, while limit MIN_VALUE or count 4 returns
        // the count unchanged.
        return (i != Integer.MIN_VALUE && count > i) ? i : count;
    }

    public void consumeLimit(long count) {
        int i = this.limit;
        // -1 is read's end-of-stream result, so it is not subtracted, and when no mark is set
        // nothing is tracked.
        if (i == Integer.MIN_VALUE || count == -1) {
            return;
        }
        this.limit = (int) (i - count);
    }

    @Override
    public void mark(int readLimit) {
        switch (this.mode) {
            case 0:
                markLimited(readLimit);
                break;
            default:
                super.mark(readLimit);
                break;
        }
    }

    @Override
    public final int read() throws IOException {
        switch (this.mode) {
            case 0:
                if (clampToLimit(1L) == -1) {
                    return -1;
                }
                int read = super.read();
                consumeLimit(1L);
                return read;
            default:
                int i = this.limit;
                if (i <= 0) {
                    return -1;
                }
                int singleRead = super.read();
                if (singleRead >= 0) {
                    this.limit--;
                    return singleRead;
                }
                return singleRead;
        }
    }

    @Override
    public void reset() throws IOException {
        switch (this.mode) {
            case 0:
                resetLimited();
                break;
            default:
                super.reset();
                break;
        }
    }

    @Override
    public final long skip(long amount) throws IOException {
        switch (this.mode) {
            case 0:
                long clampToLimit = clampToLimit(amount);
                if (clampToLimit == -1) {
                    return 0L;
                }
                long skip = super.skip(clampToLimit);
                consumeLimit(skip);
                return skip;
            default:
                // Mode 1 caps the skip at the remaining budget: with limit 5, a skip of 20 moves
                // at most 5 bytes and leaves limit at 0.
                int skipped = (int) super.skip(Math.min(amount, this.limit));
                if (skipped >= 0) {
                    this.limit -= skipped;
                    return skipped;
                }
                return skipped;
        }
    }

    public MarkableLimitInputStream(InputStream inputStream, int limit) {
        super(inputStream);
        this.mode = 1;
        this.limit = limit;
    }

    @Override
    public final int read(byte[] bytes, int offset, int length) throws IOException {
        switch (this.mode) {
            case 0:
                // Trace: after mark(10), a 16-byte read is clamped to 10; if all 10 arrive the
                // limit drops to 0, and every later read returns -1 until reset.
                int clampToLimit = (int) clampToLimit(length);
                if (clampToLimit == -1) {
                    return -1;
                }
                int read = super.read(bytes, offset, clampToLimit);
                consumeLimit(read);
                return read;
            default:
                int remaining = this.limit;
                if (remaining <= 0) {
                    return -1;
                }
                int limitedRead = super.read(bytes, offset, Math.min(length, remaining));
                if (limitedRead >= 0) {
                    this.limit -= limitedRead;
                    return limitedRead;
                }
                return limitedRead;
        }
    }
}
