package com.fennotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import app.bits.BitGrid;
import app.core.MultiCallback;
import app.encoder.PidConfig;
import app.scan.ChecksumMismatchException;
import app.scanview.QrScannerView;

import com.google.zxing.EncodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's QR encoder (PidConfig) and the in-tree QR decoder (MultiCallback kind 15, TaggedHolder's Reed-Solomon). */
@RunWith(RobolectricTestRunner.class)
public class QrCodeTest {
    /** A version 1 code, level Q, one module per pixel and no quiet zone. */
    private static BitGrid modules(String text) throws Exception {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.Q);
        hints.put(EncodeHintType.MARGIN, 0);
        return PidConfig.encode(text, 0, 0, hints);
    }

    /** Flips the modules of the square from (from, from) to the lower-right corner: data, no format bits. */
    private static void damage(BitGrid grid, int from) {
        for (int y = from; y < grid.height; y++) {
            for (int x = from; x < grid.width; x++) {
                grid.flip(x, y);
            }
        }
    }

    /** The code RetailerQRView draws, as a camera frame, is read back by the scanner's decoder. */
    @Test
    public void retailerCodeRoundTrips() throws Exception {
        String text = "{\"retailer_id\":\"101\",\"business_name\":\"Ravi Mobile Store\",\"mobile_number\":\"9876543210\"}";
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.Q);
        hints.put(EncodeHintType.MARGIN, 2);
        BitGrid grid = PidConfig.encode(text, 300, 300, hints);
        int[] pixels = new int[300 * 300];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = grid.get(i % 300, i / 300) ? 0xFF282946 : 0xFFFFFFFF;
        }
        QrScannerView scanner = new QrScannerView(RuntimeEnvironment.getApplication());
        assertEquals(text, scanner.decode(new RGBLuminanceSource(300, 300, pixels)));
    }

    /** Reed-Solomon corrects a few damaged codewords. */
    @Test
    public void damagedCodeIsCorrected() throws Exception {
        BitGrid grid = modules("PAY 150");
        damage(grid, 18);
        assertEquals("PAY 150", new MultiCallback(15).decode(grid, null).text);
    }

    /** A code with more damaged codewords than level Q can correct is refused, not misread. */
    @Test
    public void codeBeyondRepairIsRefused() {
        assertThrows(ChecksumMismatchException.class, () -> {
            BitGrid grid = modules("PAY 150");
            damage(grid, 9);
            new MultiCallback(15).decode(grid, null);
        });
    }
}
