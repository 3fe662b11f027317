/*
 * Three account-switch failure kinds, each carrying the text SwitchAccountException uses as its
 * message.
 */
package jp.co.weltalin.yconnect.sso;

public enum SwitchAccountError {
    NETWORK_ERROR("network error"),
    NEED_RELOGIN_ERROR("need relogin error"),
    SYSTEM_SERVER_ERROR("system server error");

    public final String message;

    SwitchAccountError(String str) {
        this.message = str;
    }

}
