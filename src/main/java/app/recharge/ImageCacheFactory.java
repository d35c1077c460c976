/*
 * A QrScannerView whose viewfinder is swapped for a CameraOverlayView built with the argument 1,
 * while all other scanning behaviour is inherited.
 */
package app.recharge;

import android.content.Context;

import app.banking.ui.CameraOverlayView;

import viewfinder.ViewFinder;

import app.scanview.QrScannerView;

public final class ImageCacheFactory extends QrScannerView {
    public ImageCacheFactory(Context context) {
        super(context);
    }

    @Override
    public final ViewFinder createViewFinderView(Context context) {
        return new CameraOverlayView(context, 1);
    }
}
