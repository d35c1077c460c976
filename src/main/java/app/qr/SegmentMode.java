package app.qr;

/**
 * The QR segment modes in the order of their ordinals. countBits gives the width of a segment's
 * character count, which grows with the version: for example 8, 16 and 16 bits for BYTE in
 * versions 1-9, 10-26 and 27-40.
 */
public enum SegmentMode {
    TERMINATOR(0, 0, 0),
    NUMERIC(10, 12, 14),
    ALPHANUMERIC(9, 11, 13),
    STRUCTURED_APPEND(0, 0, 0),
    BYTE(8, 16, 16),
    ECI(0, 0, 0),
    KANJI(8, 10, 12),
    FNC1_FIRST_POSITION(0, 0, 0),
    FNC1_SECOND_POSITION(0, 0, 0),
    HANZI(8, 10, 12);

    private final int[] characterCountBits;

    SegmentMode(int... characterCountBits) {
        this.characterCountBits = characterCountBits;
    }

    public int countBits(QrVersion version) {
        int number = version.number;
        int offset;
        if (number <= 9) {
            offset = 0;
        } else if (number <= 26) {
            offset = 1;
        } else {
            offset = 2;
        }
        return characterCountBits[offset];
    }
}
