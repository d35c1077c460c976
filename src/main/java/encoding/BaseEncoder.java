package encoding;

import android.util.Base64;

/**
 * Base64 text encoding (standard alphabet, padded, no line breaks).
 */
public final class BaseEncoder {
    public static final BaseEncoder BASE64 = new BaseEncoder();

    public String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
