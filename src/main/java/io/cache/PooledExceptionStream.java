/*
 * Delegating InputStream that forwards each call to the stream field. On read and skip, it stores
 * any IOException in the exception field before rethrowing it, so the failure stays available
 * after the throw. Instances are recycled through the static POOL: release clears both fields and
 * offers the instance back while holding the pool's lock.
 */
package io.cache;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;

public final class PooledExceptionStream extends InputStream {
    public static final ArrayDeque POOL;
    /**
     * stream must be set before any call; after release it is null, and every delegating method
     * throws NullPointerException until it is assigned again.
     */
    public InputStream stream;
    public IOException exception;

    static {
        // Makes sure Util is initialized before the pool is created
        char[] chars = Util.chars;
        // The initial capacity is 0, and the deque grows as released instances are offered.
        POOL = new ArrayDeque(0);
    }

    @Override
    public final int available() throws IOException {
        return this.stream.available();
    }

    @Override
    public final void close() throws IOException {
        this.stream.close();
    }

    @Override
    public final void mark(int readlimit) {
        this.stream.mark(readlimit);
    }

    @Override
    public final boolean markSupported() {
        return this.stream.markSupported();
    }

    @Override
    public final int read() throws IOException {
        try {
            return this.stream.read();
        } catch (IOException e) {
            this.exception = e;
            throw e;
        }
    }

    public final void release() {
        this.exception = null;
        this.stream = null;
        // ArrayDeque is not thread-safe, so every access to POOL must hold this same lock.
        synchronized (POOL) {
            POOL.offer(this);
        }
    }

    @Override
    public final synchronized void reset() throws IOException {
        this.stream.reset();
    }

    @Override
    public final long skip(long amount) throws IOException {
        try {
            return this.stream.skip(amount);
        } catch (IOException e) {
            this.exception = e;
            throw e;
        }
    }

    @Override
    public final int read(byte[] bytes) throws IOException {
        try {
            return this.stream.read(bytes);
        } catch (IOException e) {
            this.exception = e;
            throw e;
        }
    }

    @Override
    public final int read(byte[] bytes, int offset, int length) throws IOException {
        try {
            return this.stream.read(bytes, offset, length);
        } catch (IOException e) {
            this.exception = e;
            throw e;
        }
    }
}
