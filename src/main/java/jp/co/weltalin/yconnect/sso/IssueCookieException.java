/*
 * Exception that carries an IssueCookieError, taking its message from that constant and keeping
 * the constant itself in error.
 */
package jp.co.weltalin.yconnect.sso;

public final class IssueCookieException extends Exception {

    public final IssueCookieError error;

    /**
     * A null argument throws NullPointerException when its message is read.
     */
    public IssueCookieException(IssueCookieError issueCookieError) {
        super(issueCookieError.message);
        this.error = issueCookieError;
    }
}
