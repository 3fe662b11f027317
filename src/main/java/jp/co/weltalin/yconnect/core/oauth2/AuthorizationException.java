package jp.co.weltalin.yconnect.core.oauth2;

/**
 * An authorization response that carries an error or lacks what it must hold.
 */
public class AuthorizationException extends Exception {
    /** the error code (OAuth "error") */
    public final String error;
    public final String errorDescription;

    public AuthorizationException(String error, String errorDescription) {
        super(error + ": " + errorDescription);
        this.error = error;
        this.errorDescription = errorDescription;
    }
}
