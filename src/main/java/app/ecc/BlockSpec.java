package app.ecc;

/**
 * count blocks of one QR version and level that each carry dataCodewords data codewords.
 */
public final class BlockSpec {
    public final int count;
    public final int dataCodewords;

    public BlockSpec(int count, int dataCodewords) {
        this.count = count;
        this.dataCodewords = dataCodewords;
    }
}
