package app.text;

import android.widget.TextView;

/** Small text helpers used by MultiTypeHolder. */
public final class StringHelper {
    private StringHelper() {
    }

    /** The view's text, trimmed. */
    public static String textOf(TextView view) {
        return view.getText().toString().trim();
    }

    /** An enum constant's name, or the value as text for anything else. */
    public static String nameOf(Object value) {
        return value instanceof Enum ? ((Enum<?>) value).name() : String.valueOf(value);
    }

    /** The parts joined without separator; null parts are left out. */
    public static String concat(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            if (part != null) {
                builder.append(part);
            }
        }
        return builder.toString();
    }
}
