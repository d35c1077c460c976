package images;

/**
 * Volley's ImageLoader.ImageListener: gets the image handle, first at once (bitmap possibly still
 * null) and again when the bitmap has loaded.
 */
public interface ImageCallback {
    void onImage(ImageHandle handle, boolean isImmediate);
}
