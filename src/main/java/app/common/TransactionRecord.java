/*
 * Holds one transaction as fifteen public final strings that are set once in a constructor and
 * never change afterwards. The shorter constructor serves replies without a customer name: it
 * forwards to the full constructor with an empty customerName, and the other fourteen values keep
 * their order around that slot.
 */
package app.common;

import java.io.Serializable;

/**
 * One recharge / bill-payment transaction from a transaction history reply. The four extra values
 * are the reply's optional1..optional4 (for bill payments: customer mobile, CA number, BBPS
 * commission and charges); customerName is only sent by the retailer's own history.
 */
public final class TransactionRecord implements Serializable {
    public final String operatorName;
    public final String number;
    public final String status;
    public final String amount;
    public final String transactionId;
    public final String date;
    public final String reference;
    public final String serviceName;
    public final String remark;
    public final String icon;
    /**
     * Empty rather than null when the record is built with the shorter constructor.
     */
    public final String customerName;
    public final String extraValue1;
    public final String extraValue2;
    public final String extraValue3;
    public final String extraValue4;

    public TransactionRecord(String operatorName, String number, String status, String amount, String transactionId,
                             String date, String reference, String serviceName, String remark, String icon,
                             String extraValue1, String extraValue2, String extraValue3, String extraValue4) {
        // The empty string fills the customerName slot between icon and extraValue1, which is the
        // only place the two argument lists differ. A caller that starts sending a customer name
        // must switch to the fifteen-argument constructor and insert the name before extraValue1.
        this(operatorName, number, status, amount, transactionId, date, reference, serviceName, remark, icon, "",
                extraValue1, extraValue2, extraValue3, extraValue4);
    }

    public TransactionRecord(String operatorName, String number, String status, String amount, String transactionId,
                             String date, String reference, String serviceName, String remark, String icon,
                             String customerName, String extraValue1, String extraValue2, String extraValue3,
                             String extraValue4) {
        this.operatorName = operatorName;
        this.number = number;
        this.status = status;
        this.amount = amount;
        this.transactionId = transactionId;
        this.date = date;
        this.reference = reference;
        this.serviceName = serviceName;
        this.remark = remark;
        this.icon = icon;
        this.customerName = customerName;
        this.extraValue1 = extraValue1;
        this.extraValue2 = extraValue2;
        this.extraValue3 = extraValue3;
        this.extraValue4 = extraValue4;
    }
}
