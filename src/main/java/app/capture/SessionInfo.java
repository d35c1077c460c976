package app.capture;

import java.io.Serializable;

/**
 * Serializable holder of six strings; nothing here fills or checks them.
 */
public final class SessionInfo implements Serializable {
    public String sessionKey;
    public String userId;
    public String timestamp;
    public String token;
    public String deviceId;
    public String signature;
}
