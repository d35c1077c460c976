/*
 * Plain holder for a title with a key and value, with no behaviour.
 */
package app.recharge;

public final class RechargeDetails {
    public String title;
    public String key;
    public String value;
}
