package imageheader;

import java.io.IOException;

/**
 * Glide's DefaultImageHeaderParser.Reader: reads the bytes of an image header.
 */
public interface ByteReader {
    short readUInt8() throws IOException;

    int readUInt16() throws IOException;

    int read(int count, byte[] buffer) throws IOException;

    long skip(long count) throws IOException;
}
