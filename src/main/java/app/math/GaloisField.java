/*
 * Arithmetic on the integers mod 929 using tables of powers of 3, so multiply and inverse become
 * table lookups. One shared instance is created eagerly. Its zero and one hold ObjectPools built
 * from the coefficient arrays {0} and {1}.
 */
package app.math;

import util.ObjectPool;

public final class GaloisField {
    public static final GaloisField instance = new GaloisField();
    public final int[] expTable;
    public final int[] logTable;
    public final ObjectPool one;
    public final ObjectPool zero;

    public GaloisField() {
        this.expTable = new int[929];
        this.logTable = new int[929];
        int i = 1;
        // expTable[k] is 3^k mod 929: 1, 3, 9, 27, 81, 243, 729, then 2187 mod 929 = 329.
        for (int i2 = 0; i2 < 929; i2++) {
            this.expTable[i2] = i;
            i = (i * 3) % 929;
        }
        // logTable reverses the first 928 powers. logTable[0] stays 0 because 0 is never a power
        // of 3.
        for (int i3 = 0; i3 < 928; i3++) {
            this.logTable[this.expTable[i3]] = i3;
        }
        this.zero = new ObjectPool(this, new int[]{0});
        this.one = new ObjectPool(this, new int[]{1});
    }

    /**
     * Inputs are expected in 0..928. For example, 900 + 50 = 950, which becomes 21.
     */
    public final int add(int a, int b) {
        return (a + b) % 929;
    }

    /**
     * Uses 3^(928 - log a), since 3^928 is 1. For a = 3, log is 1 and expTable[927] is the value
     * that multiplies 3 to 1. Zero has no inverse and throws.
     */
    public final int inverse(int a) {
        if (a != 0) {
            return this.expTable[928 - this.logTable[a]];
        }
        throw new ArithmeticException();
    }

    /**
     * Adds logs mod 928; zero is handled first because it has no logarithm. For example, 3 × 9
     * gives logs 1 + 2 = 3, so the result is expTable[3] = 27.
     */
    public final int multiply(int a, int b) {
        return (a == 0 || b == 0) ? 0 : this.expTable[(this.logTable[a] + this.logTable[b]) % 928];
    }
}
