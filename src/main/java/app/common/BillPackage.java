package app.common;

import java.io.Serializable;

/**
 * One bill / DTH package of a service: name, description, amount and the package key sent back
 * with the payment.
 */
public final class BillPackage implements Serializable {
    public String name;
    public String description;
    public String amount;
    public String key;
}
