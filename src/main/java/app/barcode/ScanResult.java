package app.barcode;

/**
 * The text of a decoded barcode, handed to the scan result handler.
 */
public final class ScanResult {
    public final String text;

    public ScanResult(String text) {
        this.text = text;
    }
}
