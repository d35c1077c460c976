package push;

/**
 * The last push message received: its title, body, image address and send time, and the values
 * of a cashback (commission) or payment (payee name, UPI id, amount) message. Each message writes
 * only its own fields, so the others keep the values of an earlier message.
 */
public final class NotificationData {
    public static String title = "";
    public static String body = "";
    public static String imageUrl = "";
    public static long sentTime;
    public static String commission = "";
    public static String payeeName = "";
    public static String upiId = "";
    public static String amount = "";
}
