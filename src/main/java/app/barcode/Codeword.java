package app.barcode;

/**
 * One decoded codeword: its value and the barcode row it was read from.
 */
public final class Codeword {
    public int value;
    public int rowNumber;
}
