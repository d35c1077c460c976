/*
 * Serializable holder for an access token, its expiry time and a refresh token.
 */
package app.capture;

import java.io.Serializable;

public final class AuthInfo implements Serializable {
    public String accessToken;
    public String expiry;
    public String refreshToken;
}
