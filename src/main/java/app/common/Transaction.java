/*
 * Serializable transaction record with id, type, amount, date, status and remarks strings.
 */
package app.common;

import java.io.Serializable;

public final class Transaction implements Serializable {
    public String id;
    public String type;
    public String amount;
    public String date;
    public String status;
    public String remarks;
}
