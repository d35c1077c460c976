package app.recharge;

import android.content.Context;

import app.banking.ui.CameraOverlayView;

import app.viewfinder.ImageLoader;

import app.scanner.ScannerView;

/**
 * A ScannerView whose image loader is a CameraOverlayView created with mode 1.
 */
public final class ImageCacheFactory extends ScannerView {
    public ImageCacheFactory(Context context) {
        super(context);
    }

    @Override
    public final ImageLoader createImageLoader(Context context) {
        return new CameraOverlayView(context, 1);
    }
}
