package app.parser;

import app.bits.BitGrid;
import app.mask.MaskRules;
import app.qr.FormatInfo;
import app.qr.QrVersion;
import app.scan.InvalidFormatException;
import app.util.OrdinalTable;

/**
 * Reads the format and version information of a sampled QR symbol. Both are cached once read;
 * with mirrored set, every module is read transposed.
 */
public final class QrMatrixReader {
    public final BitGrid matrix;
    public QrVersion parsedVersion;
    public FormatInfo parsedFormat;
    public boolean mirrored;

    /**
     * The side must be 4 × version + 17 modules and at least 21. kind selects the R8-merged role;
     * the tree only builds the QR form (3).
     */
    public QrMatrixReader(BitGrid matrix, int kind) throws InvalidFormatException {
        int dimension = matrix.height;
        if (dimension < 21 || (dimension & 0x03) != 1) {
            throw InvalidFormatException.instance();
        }
        this.matrix = matrix;
    }

    /**
     * Reads both copies of the format information: around the top-left finder, and split between
     * the top-right and bottom-left finders.
     */
    public FormatInfo readFormat() throws InvalidFormatException {
        if (parsedFormat != null) {
            return parsedFormat;
        }
        // Read top-left format info bits
        int formatInfoBits1 = 0;
        for (int i = 0; i < 6; i++) {
            formatInfoBits1 = copyBit(i, 8, formatInfoBits1);
        }
        // .. and skip a bit in the timing pattern ...
        formatInfoBits1 = copyBit(7, 8, formatInfoBits1);
        formatInfoBits1 = copyBit(8, 8, formatInfoBits1);
        formatInfoBits1 = copyBit(8, 7, formatInfoBits1);
        // .. and skip a bit in the timing pattern ...
        for (int j = 5; j >= 0; j--) {
            formatInfoBits1 = copyBit(8, j, formatInfoBits1);
        }
        // Read the top-right/bottom-left pattern too
        int dimension = matrix.height;
        int formatInfoBits2 = 0;
        int jMin = dimension - 7;
        for (int j = dimension - 1; j >= jMin; j--) {
            formatInfoBits2 = copyBit(8, j, formatInfoBits2);
        }
        for (int i = dimension - 8; i < dimension; i++) {
            formatInfoBits2 = copyBit(i, 8, formatInfoBits2);
        }
        parsedFormat = FormatInfo.decode(formatInfoBits1, formatInfoBits2);
        if (parsedFormat != null) {
            return parsedFormat;
        }
        throw InvalidFormatException.instance();
    }

    /**
     * Versions up to 6 follow from the size alone. Larger ones are read from the version block
     * next to the top-right finder, or else from the one next to the bottom-left finder.
     */
    public QrVersion readVersion() throws InvalidFormatException {
        if (parsedVersion != null) {
            return parsedVersion;
        }
        int dimension = matrix.height;
        int provisionalVersion = (dimension - 17) / 4;
        if (provisionalVersion <= 6) {
            return QrVersion.forNumber(provisionalVersion);
        }
        // Read top-right version info: 3 wide by 6 tall
        int versionBits = 0;
        int ijMin = dimension - 11;
        for (int j = 5; j >= 0; j--) {
            for (int i = dimension - 9; i >= ijMin; i--) {
                versionBits = copyBit(i, j, versionBits);
            }
        }
        QrVersion version = QrVersion.decodeVersionInformation(versionBits);
        if (version != null && 17 + 4 * version.number == dimension) {
            parsedVersion = version;
            return version;
        }
        // Hmm, failed. Try bottom left: 6 wide by 3 tall
        versionBits = 0;
        for (int i = 5; i >= 0; i--) {
            for (int j = dimension - 9; j >= ijMin; j--) {
                versionBits = copyBit(i, j, versionBits);
            }
        }
        version = QrVersion.decodeVersionInformation(versionBits);
        if (version != null && 17 + 4 * version.number == dimension) {
            parsedVersion = version;
            return version;
        }
        throw InvalidFormatException.instance();
    }

    /**
     * Applies the data mask of the format read so far once more, undoing an earlier unmasking.
     * Does nothing before the format was read.
     */
    public void remask() {
        if (parsedFormat == null) {
            return;
        }
        int dataMask = OrdinalTable.values(8)[parsedFormat.dataMask];
        int dimension = matrix.height;
        for (int row = 0; row < dimension; row++) {
            for (int col = 0; col < dimension; col++) {
                if (MaskRules.isMasked(dataMask, row, col)) {
                    matrix.flip(col, row);
                }
            }
        }
    }

    private int copyBit(int i, int j, int versionBits) {
        boolean bit = mirrored ? matrix.get(j, i) : matrix.get(i, j);
        return bit ? (versionBits << 1) | 0x1 : versionBits << 1;
    }
}
