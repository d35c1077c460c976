package app.qr;

/**
 * The format information of a QR symbol: error correction level and data mask (0 to 7), read
 * from the 15-bit BCH-protected code next to the finder patterns.
 */
public final class FormatInfo {
    /**
     * XORed onto every format code so that it is never all zeros.
     */
    public static final int FORMAT_INFO_MASK_QR = 0x5412;

    public final ErrorLevel errorLevel;
    public final byte dataMask;

    private FormatInfo(int formatInfo) {
        // bits 3 and 4 are the level, the bottom three the mask
        errorLevel = ErrorLevel.forBits((formatInfo >> 3) & 0x03);
        dataMask = (byte) (formatInfo & 0x07);
    }

    /**
     * Decodes the two copies of the format code read from the symbol. The nearest of the 32 valid
     * codes is taken when it is at most 3 bits away; codes written without the mask are tried
     * too. Returns null when neither copy is close to a valid code.
     */
    public static FormatInfo decode(int maskedFormatInfo1, int maskedFormatInfo2) {
        FormatInfo formatInfo = doDecode(maskedFormatInfo1, maskedFormatInfo2);
        if (formatInfo != null) {
            return formatInfo;
        }
        return doDecode(maskedFormatInfo1 ^ FORMAT_INFO_MASK_QR, maskedFormatInfo2 ^ FORMAT_INFO_MASK_QR);
    }

    private static FormatInfo doDecode(int maskedFormatInfo1, int maskedFormatInfo2) {
        int bestDifference = Integer.MAX_VALUE;
        int bestFormatInfo = 0;
        for (int info = 0; info < 32; info++) {
            int target = ((info << 10) | bchCode(info, 0x537)) ^ FORMAT_INFO_MASK_QR;
            if (target == maskedFormatInfo1 || target == maskedFormatInfo2) {
                return new FormatInfo(info);
            }
            int difference = Integer.bitCount(maskedFormatInfo1 ^ target);
            if (difference < bestDifference) {
                bestFormatInfo = info;
                bestDifference = difference;
            }
            if (maskedFormatInfo1 != maskedFormatInfo2) {
                difference = Integer.bitCount(maskedFormatInfo2 ^ target);
                if (difference < bestDifference) {
                    bestFormatInfo = info;
                    bestDifference = difference;
                }
            }
        }
        if (bestDifference <= 3) {
            return new FormatInfo(bestFormatInfo);
        }
        return null;
    }

    /**
     * The BCH check bits of value for generator poly: value shifted past the generator's degree,
     * reduced modulo poly. For example value 1 with 0x537 gives 0x137.
     */
    static int bchCode(int value, int poly) {
        int polyBits = 32 - Integer.numberOfLeadingZeros(poly);
        value <<= polyBits - 1;
        while (32 - Integer.numberOfLeadingZeros(value) >= polyBits) {
            value ^= poly << ((32 - Integer.numberOfLeadingZeros(value)) - polyBits);
        }
        return value;
    }
}
