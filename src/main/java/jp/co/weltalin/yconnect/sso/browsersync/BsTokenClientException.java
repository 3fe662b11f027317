package jp.co.weltalin.yconnect.sso.browsersync;

/**
 * The browser-sync service token could not be fetched.
 */
public class BsTokenClientException extends Exception {
    public BsTokenClientException(String message) {
        super(message);
    }
}
