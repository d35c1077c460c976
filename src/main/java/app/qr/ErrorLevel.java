package app.qr;

/**
 * QR error correction levels, in the order the version tables list them. bits is the two-bit
 * value of the format information: L 01, M 00, Q 11, H 10.
 */
public enum ErrorLevel {
    L(0x01),
    M(0x00),
    Q(0x03),
    H(0x02);

    private static final ErrorLevel[] FOR_BITS = {M, L, H, Q};

    public final int bits;

    ErrorLevel(int bits) {
        this.bits = bits;
    }

    public static ErrorLevel forBits(int bits) {
        if (bits < 0 || bits >= FOR_BITS.length) {
            throw new IllegalArgumentException();
        }
        return FOR_BITS[bits];
    }
}
