/*
 * Polynomials over a GaloisField, stored highest degree first. The constructor trims leading
 * zeros, so only the zero polynomial has a leading 0, and isZero and degree rely on that. Addition
 * is a coefficient-wise XOR. Multiplication combines field.multiply products with XOR. Results are
 * new polynomials, except when an operation returns this, the other operand or field.zero, so
 * coefficient arrays may be shared and must not be changed after construction.
 */
package reedsolomon;

/**
 * A polynomial over a GaloisField, coefficients from the highest degree down. Leading zero
 * coefficients are dropped, so the zero polynomial is the single coefficient 0.
 */
public final class GaloisPolynomial {
    /**
     * Operations use this field for both operands and never check that other uses the same one.
     */
    public final GaloisField field;
    /**
     * For example {3, 0, 1} is 3x^2 + 1.
     */
    public final int[] coefficients;

    public GaloisPolynomial(GaloisField field, int[] coefficients) {
        if (coefficients.length == 0) {
            throw new IllegalArgumentException();
        }
        this.field = field;
        int coefficientsLength = coefficients.length;
        // Trimming example: {0, 0, 5, 1} becomes {5, 1}, and {0, 0} becomes {0}.
        if (coefficientsLength > 1 && coefficients[0] == 0) {
            // Leading term must be non-zero for anything except the constant polynomial "0"
            int firstNonZero = 1;
            while (firstNonZero < coefficientsLength && coefficients[firstNonZero] == 0) {
                firstNonZero++;
            }
            if (firstNonZero == coefficientsLength) {
                this.coefficients = new int[]{0};
            } else {
                this.coefficients = new int[coefficientsLength - firstNonZero];
                System.arraycopy(coefficients, firstNonZero, this.coefficients, 0, this.coefficients.length);
            }
        } else {
            // The caller's array is kept as is, not copied.
            this.coefficients = coefficients;
        }
    }

    /**
     * The zero polynomial {0} reports degree 0.
     */
    public int degree() {
        return coefficients.length - 1;
    }

    public boolean isZero() {
        return coefficients[0] == 0;
    }

    /**
     * The coefficient of x^degree.
     */
    public int coefficient(int degree) {
        // For {3, 0, 1}, coefficient(0) is coefficients[2] = 1. A degree above degree() gives a
        // negative index and throws.
        return coefficients[coefficients.length - 1 - degree];
    }

    public int evaluateAt(int a) {
        if (a == 0) {
            // Just return the x^0 coefficient
            return coefficient(0);
        }
        if (a == 1) {
            // Just the sum of the coefficients
            int result = 0;
            for (int c : coefficients) {
                result ^= c;
            }
            return result;
        }
        // Horner's rule: for {3, 0, 1} at a, result becomes 3, then 3·a ^ 0, then (3·a)·a ^ 1.
        int result = coefficients[0];
        for (int i = 1; i < coefficients.length; i++) {
            result = field.multiply(a, result) ^ coefficients[i];
        }
        return result;
    }

    /**
     * Sum, which in characteristic 2 is also the difference.
     */
    public GaloisPolynomial addOrSubtract(GaloisPolynomial other) {
        // The operand itself is returned, not a copy.
        if (isZero()) {
            return other;
        }
        if (other.isZero()) {
            return this;
        }
        int[] smaller = coefficients;
        int[] larger = other.coefficients;
        // After the swap, smaller is the shorter array.
        if (smaller.length > larger.length) {
            int[] temp = smaller;
            smaller = larger;
            larger = temp;
        }
        int[] sumDiff = new int[larger.length];
        // The arrays are aligned at their low-order end: {1, 2, 3} + {4, 5} has lengthDiff 1 and
        // gives {1, 2^4, 3^5}.
        int lengthDiff = larger.length - smaller.length;
        // Copy high-order terms only found in higher-degree polynomial's coefficients
        System.arraycopy(larger, 0, sumDiff, 0, lengthDiff);
        for (int i = lengthDiff; i < larger.length; i++) {
            sumDiff[i] = smaller[i - lengthDiff] ^ larger[i];
        }
        // Cancelled leading terms are trimmed here: {7, 1} + {7, 2} gives {0, 3}, stored as {3}.
        return new GaloisPolynomial(field, sumDiff);
    }

    public GaloisPolynomial times(GaloisPolynomial other) {
        if (isZero() || other.isZero()) {
            return field.zero;
        }
        int[] aCoefficients = coefficients;
        int[] bCoefficients = other.coefficients;
        // Length is the sum of the degrees plus one: degree 2 times degree 1 needs 4 entries.
        int[] product = new int[aCoefficients.length + bCoefficients.length - 1];
        for (int i = 0; i < aCoefficients.length; i++) {
            int aCoeff = aCoefficients[i];
            for (int j = 0; j < bCoefficients.length; j++) {
                // Every pair with the same i + j adds into one power, and addition in this field
                // is XOR.
                product[i + j] ^= field.multiply(aCoeff, bCoefficients[j]);
            }
        }
        return new GaloisPolynomial(field, product);
    }

    public GaloisPolynomial scale(int scalar) {
        if (scalar == 0) {
            return field.zero;
        }
        // Scaling by 1 returns this same object.
        if (scalar == 1) {
            return this;
        }
        int[] product = new int[coefficients.length];
        for (int i = 0; i < coefficients.length; i++) {
            product[i] = field.multiply(coefficients[i], scalar);
        }
        return new GaloisPolynomial(field, product);
    }

    /**
     * This polynomial times coefficient · x^degree.
     */
    public GaloisPolynomial multiplyByMonomial(int degree, int coefficient) {
        if (degree < 0) {
            throw new IllegalArgumentException();
        }
        if (coefficient == 0) {
            return field.zero;
        }
        // The degree extra entries at the end stay 0, shifting every term up: {1, 1} with degree 2
        // and coefficient c gives {c, c, 0, 0}.
        int[] product = new int[coefficients.length + degree];
        for (int i = 0; i < coefficients.length; i++) {
            product[i] = field.multiply(coefficients[i], coefficient);
        }
        return new GaloisPolynomial(field, product);
    }
}
