package app.transcode;

/**
 * The backing array of a writable array-backed buffer, with the offset and limit it is used from.
 */
public final class SafeArray {
    public final int offset;
    public final int limit;
    public final byte[] data;

    public SafeArray(byte[] data, int offset, int limit) {
        this.data = data;
        this.offset = offset;
        this.limit = limit;
    }
}
