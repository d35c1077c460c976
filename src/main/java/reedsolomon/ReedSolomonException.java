package reedsolomon;

/**
 * A Reed-Solomon codeword with more errors than its EC codewords can correct.
 */
public final class ReedSolomonException extends Exception {

    public ReedSolomonException(String message) {
        super(message);
    }
}
