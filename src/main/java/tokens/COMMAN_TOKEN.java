package tokens;

/**
 * The security token the profile upload sends with its data, shared with the server.
 */
public final class COMMAN_TOKEN {
    public static final String SECURITY_TOKEN = "fennotro-security-token";
}
