package paymentmode;

/**
 * One Cashfree payment mode offered for adding money: its mode id (7 net banking, 8 wallet, 9
 * UPI, 10 credit card, 11 debit card), icon, name string and the message shown under it.
 */
public final class PaymentModeItem {
    public final int modeId;
    public final int icon;
    public final int name;
    public final String message;

    public PaymentModeItem(int modeId, int icon, int name, String message) {
        this.modeId = modeId;
        this.icon = icon;
        this.name = name;
        this.message = message;
    }
}
