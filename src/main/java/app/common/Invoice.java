/*
 * Serializable invoice record whose fields, amount and balance included, are all strings.
 */
package app.common;

import java.io.Serializable;

public final class Invoice implements Serializable {
    public String amount;
    public String balance;
    public String customerName;
    public String date;
    public String invoiceNo;
    public String mobile;
    public String status;
}
