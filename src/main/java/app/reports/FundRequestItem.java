package app.reports;

/**
 * One fund request of the member: transaction number, amount, from/to bank, status code, request
 * date, payment mode, process date (date), remark and payment date.
 */
public final class FundRequestItem {
    public String transactionNumber;
    public String amount;
    public String fromBank;
    public String toBank;
    public String status;
    public String requestDate;
    public String paymentMode;
    public String date;
    public String remark;
    public String paymentDate;
}
