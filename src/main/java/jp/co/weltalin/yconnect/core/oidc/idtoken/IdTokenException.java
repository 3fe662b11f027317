package jp.co.weltalin.yconnect.core.oidc.idtoken;

/**
 * An ID token that cannot be read or does not pass its checks.
 */
public class IdTokenException extends Exception {
    public IdTokenException(String message) {
        super(message);
    }

    public IdTokenException(String message, Throwable cause) {
        super(message, cause);
    }
}
