package app.common;

/**
 * Result of an AES encryption or decryption (value is null when it failed), and the hex text of
 * the random IV bytes.
 */
public final class CryptoResult {
    public final String value;

    public CryptoResult(String value) {
        this.value = value;
    }

    /**
     * Lower-case hex of the bytes, two characters per byte.
     */
    public static String bytesToString(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
