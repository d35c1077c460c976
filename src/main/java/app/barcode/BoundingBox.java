package app.barcode;

/**
 * The rows a barcode spans in the image, from minY to maxY inclusive.
 */
public final class BoundingBox {
    public final int minY;
    public final int maxY;

    public BoundingBox(BoundingBox box) {
        this.minY = box.minY;
        this.maxY = box.maxY;
    }
}
