package app.qr;

/**
 * Attached to a decoded QR result when the symbol was only readable as its mirror image.
 */
public final class MirrorInfo {
    public final boolean mirrored = true;
}
