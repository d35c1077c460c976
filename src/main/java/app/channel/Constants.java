package app.channel;

/**
 * Settings of a network channel, read by MultiTypeHolder.getPort: transportMode is an unboxed
 * enum value, 1 = TLS (port 443) and 2 = plain text (port 80).
 */
public final class Constants {
    public static final int TRANSPORT_TLS = 1;
    public static final int TRANSPORT_PLAINTEXT = 2;

    public int transportMode = TRANSPORT_TLS;
}
