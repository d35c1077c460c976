/*
 * Mutable pair holding a string key and its string value.
 */
package app.recharge;

public final class NameValue {
    public String key;
    public String value;
}
