package js;

import org.json.JSONObject;

/**
 * AnyChart's helpers for the JavaScript the chart classes write.
 */
public final class JsUtils {
    /** Numbers the JavaScript variables, so each new one gets a fresh name. */
    public static int Counter;

    /** The value as a JavaScript string literal. */
    public static String quote(String value) {
        return value == null ? "null" : JSONObject.quote(value);
    }
}
