package app.encoder;

import app.bits.BitGrid;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Map;

/**
 * Renders text as a QR code of width × height pixels; a set bit is a dark module. The tree holds
 * no QR encoder, so ZXing's writer lays out the code; it is handed on as the tree's BitGrid, the
 * type the in-tree QR decoder reads.
 */
public final class PidConfig {
    private PidConfig() {
    }

    public static BitGrid encode(String content, int width, int height, Map<EncodeHintType, ?> hints)
            throws WriterException {
        return grid(new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints));
    }

    /** ZXing's modules as the tree's BitGrid (the scanner hands its sampled code on the same way). */
    public static BitGrid grid(BitMatrix matrix) {
        BitGrid grid = new BitGrid(matrix.getWidth(), matrix.getHeight());
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                if (matrix.get(x, y)) {
                    // the grid starts clear, so flipping sets the module
                    grid.flip(x, y);
                }
            }
        }
        return grid;
    }
}
