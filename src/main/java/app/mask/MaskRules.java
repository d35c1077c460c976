package app.mask;

/**
 * The eight QR data masks. mask is the unboxed mask value: pattern 000 is 1, pattern 111 is 8
 * (see OrdinalTable). True means the module in row i, column j is inverted by that mask.
 */
public final class MaskRules {
    private MaskRules() {
    }

    public static boolean isMasked(int mask, int i, int j) {
        switch (mask) {
            case 1:
                return ((i + j) & 0x01) == 0;
            case 2:
                return (i & 0x01) == 0;
            case 3:
                return j % 3 == 0;
            case 4:
                return (i + j) % 3 == 0;
            case 5:
                return (((i / 2) + (j / 3)) & 0x01) == 0;
            case 6:
                return (i * j) % 6 == 0;
            case 7:
                return ((i * j) % 6) < 3;
            case 8:
                return ((i + j + ((i * j) % 3)) & 0x01) == 0;
            default:
                throw new IllegalArgumentException("No data mask " + mask);
        }
    }
}
