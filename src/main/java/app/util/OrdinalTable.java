package app.util;

/**
 * Helpers for enums that R8 turned into ints: each constant is stored as its ordinal + 1, so an
 * enum of n constants has the values 1 to n (0 stands for null).
 */
public final class OrdinalTable {
    private OrdinalTable() {
    }

    public static int[] values(int count) {
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = i + 1;
        }
        return values;
    }

    /**
     * The ordinal of an unboxed enum value; for example 1 gives 0.
     */
    public static int ordinalOf(int value) {
        return value - 1;
    }
}
