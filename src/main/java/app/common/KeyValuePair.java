/*
 * Serializable mutable pair of a key string and a value string.
 */
package app.common;

import java.io.Serializable;

public final class KeyValuePair implements Serializable {
    public String key;
    public String value;
}
