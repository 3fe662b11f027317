package jp.co.weltalin.yconnect.security.keystore;

/** The key store could not wrap or unwrap a key. */
public class YConnectSecureException extends Exception {
    public YConnectSecureException(String message, Throwable cause) {
        super(message, cause);
    }
}
