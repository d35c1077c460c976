package app.banking.ui;

/** ScannerView that uses a CameraOverlayView as its viewfinder. */
public final class ScannerViewFactory extends app.scanview.QrScannerView {

    public ScannerViewFactory(android.content.Context context) {
        super(context);
    }

    /**
     * Mode 0 is stored by CameraOverlayView, but its drawing code shown never reads it.
     */
    @Override
    public final viewfinder.ViewFinder createViewFinderView(android.content.Context context) {
        return new CameraOverlayView(context, 0);
    }
}
