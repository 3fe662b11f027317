/*
 * Kinds of cookie-issuing failure, each carrying a message string that IssueCookieException uses
 * as its exception message. Five kinds describe a required value being null, and four cover
 * network, relogin, server and logged-out cases.
 */
package jp.co.weltalin.yconnect.sso;

public enum IssueCookieError {
    NETWORK_ERROR("network error"),
    NEED_RELOGIN_ERROR("need relogin error"),
    SYSTEM_SERVER_ERROR("system server error"),
    NATIVE_LOGGED_OUT_ERROR("native logged out error"),
    INVALID_YID_ERROR("yid is null"),
    INVALID_IDTOKEN_ERROR("idtoken is null"),
    INVALID_SNONCE_ERROR("snonce is null"),
    INVALID_CUSTOM_URI_SCHEME_ERROR("custom uri scheme is null"),
    INVALID_CLIENT_ID_ERROR("client id is null");

    public final String message;

    private IssueCookieError(String str) {
        this.message = str;
    }
}
