package listeners;

/**
 * A screen that needs to know whether the member has applied for DMT and for AePS.
 */
public interface UserInfoListener {
    void updateStatus(boolean dmtApplied, boolean aepsApplied);
}
