package notification;

/**
 * NotificationCompat.BigTextStyle: the long text shown when the notification is expanded. kind is
 * the role of the merged style class (5 for big text).
 */
public final class BigTextStyleBuilder {
    public final int kind;
    public CharSequence bigText;

    public BigTextStyleBuilder(int kind) {
        this.kind = kind;
    }
}
