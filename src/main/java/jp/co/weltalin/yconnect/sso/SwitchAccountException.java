/*
 * Wraps a SwitchAccountError so the switch result handler can report which failure happened.
 */
package jp.co.weltalin.yconnect.sso;

public final class SwitchAccountException extends Exception {

    public final SwitchAccountError error;

    public SwitchAccountException(SwitchAccountError error) {
        super(error.message);
        this.error = error;
    }
}
