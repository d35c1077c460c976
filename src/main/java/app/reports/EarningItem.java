package app.reports;

/**
 * One commission/profit report row: the recharge's number, amount, operator id, transaction id,
 * the commission earned, operator name, service type, date, the member's name and the operator
 * image path.
 */
public final class EarningItem {
    public final String mobileNumber;
    public final String rechargeAmount;
    public final String operatorId;
    public final String transactionId;
    public final String commission;
    public final String operatorName;
    public final String serviceType;
    public final String transactionDate;
    public final String customerName;
    public final String operatorImage;

    public EarningItem(String mobileNumber, String rechargeAmount, String operatorId, String transactionId,
                       String commission, String operatorName, String serviceType, String transactionDate,
                       String customerName, String operatorImage) {
        this.mobileNumber = mobileNumber;
        this.rechargeAmount = rechargeAmount;
        this.operatorId = operatorId;
        this.transactionId = transactionId;
        this.commission = commission;
        this.operatorName = operatorName;
        this.serviceType = serviceType;
        this.transactionDate = transactionDate;
        this.customerName = customerName;
        this.operatorImage = operatorImage;
    }
}
