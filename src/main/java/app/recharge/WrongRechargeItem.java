package app.recharge;

/**
 * One wrong-recharge complaint: operator icon, the wrongly recharged and the correct number, the
 * reference number, the user's description, the admin's remark, the creation time
 * (yyyy-MM-dd HH:mm:ss) and the status code.
 */
public final class WrongRechargeItem {
    public String icon;
    public String incorrectNumber;
    public String correctNumber;
    public String refNo;
    public String description;
    public String adminRemark;
    public String createdAt;
    public String status;
}
