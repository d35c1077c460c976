package app.qr;

/**
 * Shared settings of the QR image: its size in pixels, the text, the error correction level and
 * the quiet-zone margin in modules.
 */
public final class QrConfig {
    public static QrConfig instance;

    public int width;
    public int height;
    public Object content;
    public Object errorCorrection;
    public int margin;
}
