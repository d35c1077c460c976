package scanner;

import app.barcode.ScanResult;

/**
 * Receives each barcode the scanner view decodes, on the main thread.
 */
public interface ScanResultHandler {
    void handleScanResult(ScanResult result);
}
