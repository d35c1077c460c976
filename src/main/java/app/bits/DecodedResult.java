package app.bits;

import app.qr.MirrorInfo;

import java.util.List;

/**
 * What the decoding of one symbol produced: the corrected data bytes, the text they encode, the
 * raw bytes of each byte segment (null when there was none), the error correction level, the
 * structured-append sequence and parity (-1 when absent), and metadata set afterwards.
 */
public final class DecodedResult {
    public final byte[] rawBytes;
    public final String text;
    public final List byteSegments;
    public final String ecLevel;
    public final int structuredAppendSequenceNumber;
    public final int structuredAppendParity;
    public MirrorInfo metadata;

    public DecodedResult(byte[] rawBytes, String text, List byteSegments, String ecLevel, int saSequence, int saParity) {
        this.rawBytes = rawBytes;
        this.text = text;
        this.byteSegments = byteSegments;
        this.ecLevel = ecLevel;
        this.structuredAppendSequenceNumber = saSequence;
        this.structuredAppendParity = saParity;
    }
}
