package app.data;

/**
 * One error correction block of a QR symbol: dataCount data codewords followed by its EC
 * codewords.
 */
public final class CodewordBlock {
    public final int dataCount;
    public final byte[] codewords;

    public CodewordBlock(int dataCount, byte[] codewords) {
        this.dataCount = dataCount;
        this.codewords = codewords;
    }
}
