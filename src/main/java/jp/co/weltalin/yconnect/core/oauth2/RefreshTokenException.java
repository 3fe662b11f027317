package jp.co.weltalin.yconnect.core.oauth2;

import java.io.IOException;

/**
 * A failed token request: the OAuth error, its description and the server's error code.
 */
public class RefreshTokenException extends IOException {
    public final String error;
    public final String errorDescription;
    public final String errorCode;

    public RefreshTokenException(String error, String errorDescription) {
        this(error, errorDescription, null);
    }

    public RefreshTokenException(String error, String errorDescription, String errorCode) {
        super(error + ": " + errorDescription);
        this.error = error;
        this.errorDescription = errorDescription;
        this.errorCode = errorCode;
    }

    /**
     * True when only a new login helps (the grant or the ID token is no longer good); false for
     * network and server failures, which may pass on a later try.
     */
    public boolean isFatal() {
        return !"network_error".equals(error) && !"system_error".equals(error)
                && !"server_error".equals(error) && !"temporarily_unavailable".equals(error);
    }
}
