package app.common;

import java.io.Serializable;

/**
 * One saved customer bank account. accountType is the type code ("1" savings, "2" current).
 */
public final class ReportItem implements Serializable {
    public final String id;
    public final String accountHolderName;
    public final String bankId;
    public final String bankName;
    public final String accountType;
    public final String accountNumber;
    public final String ifsc;
    public final String branch;
    public final String mobileNumber;

    public ReportItem(String id, String accountHolderName, String bankId, String bankName, String accountType,
                      String accountNumber, String ifsc, String branch, String mobileNumber) {
        this.id = id;
        this.accountHolderName = accountHolderName;
        this.bankId = bankId;
        this.bankName = bankName;
        this.accountType = accountType;
        this.accountNumber = accountNumber;
        this.ifsc = ifsc;
        this.branch = branch;
        this.mobileNumber = mobileNumber;
    }

    /**
     * The text a dropdown of accounts shows: bank name and account number.
     */
    @Override
    public String toString() {
        return bankName + " - " + accountNumber;
    }
}
