package app.text;

/**
 * Small shared text helpers: string builders started from one or two strings, and the ordinal of
 * a view state code (codes 1 to 4 stand for ordinals 0 to 3).
 */
public final class TextUtils2 {
    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder builderOf(String first, String second) {
        return new StringBuilder(first).append(second);
    }

    public static int ordinalOf(int state) {
        return state - 1;
    }
}
