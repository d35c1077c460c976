package app.settings.listeners;

/**
 * One company bank account shown for deposits: bank name, account number, holder, account type
 * code ("1" savings, "2" current), branch, IFSC and the bank icon path ("" when none).
 */
public final class BankDetailItem {
    public String name;
    public String accountNumber;
    public String accountHolderName;
    public String accountType;
    public String branch;
    public String ifsc;
    public String icon;
}
