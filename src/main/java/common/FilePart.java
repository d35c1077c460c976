package common;

/**
 * One file of a multipart upload: its file name and content.
 */
public final class FilePart {
    public final String fileName;
    public final byte[] data;

    public FilePart(String fileName, byte[] data) {
        this.fileName = fileName;
        this.data = data;
    }
}
