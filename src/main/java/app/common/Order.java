/*
 * Serializable order record with id, customer, amount, date and status strings.
 */
package app.common;

import java.io.Serializable;

public final class Order implements Serializable {
    public String amount;
    public String customer;
    public String date;
    public String orderId;
    public String status;
}
