/*
 * Serializable ledger entry: credit, debit, balance and previous balance, plus date, channel,
 * reference and remarks, all held as strings.
 */
package app.common;

import java.io.Serializable;

public final class Statement implements Serializable {
    public String balance;
    public String channel;
    public String credit;
    public String date;
    public String debit;
    public String description;
    public String id;
    public String previousBalance;
    public String reference;
    public String remarks;
}
