/*
 * Lists the SSO login types, each with the string value it carries. Activities report their type
 * through getLoginTypeDetail, and AuthorizationHandler receives one when a flow is built.
 */
package jp.co.weltalin.yconnect.sso;

public enum SSOLoginTypeDetail {
    /**
     * ゼロタップログイン
     */
    ZERO_TAP_LOGIN("app_zerotap"),
    /**
     * リクエストログイン
     */
    REQUEST_LOGIN("app_onetap"),
    /**
     * ログインプロモーション
     */
    PROMOTION_LOGIN("app_promotion"),
    /**
     * ディープリンクログイン
     */
    DEEP_LINK_LOGIN("app_deeplink"),
    /**
     * RefreshTokenログイン
     */
    REFRESH_TOKEN_LOGIN("app_login_refresh_token"),
    /**
     * Chromeでのゼロタップログイン
     */
    CHROME_ZERO_TAP_LOGIN("app_chrome_zerotap"),
    /**
     * YConnectのWebViewログイン
     */
    YCONNECT_LOGIN("webview_yconnect"),
    /**
     * 別のアカウントでログイン
     */
    LOGIN_ANOTHER_ACCOUNT("app_login_another_account"),
    /**
     * ゼロタップログインの更新
     */
    UPDATE_ZERO_TAP_LOGIN("app_update_zerotap"),
    /**
     * ブラウザ同期ログイン
     */
    BROWSER_LOGIN_SYNC("app_browsersync"),
    /**
     * アカウント切り替え
     */
    SWITCH_ACCOUNT("app_sync_zerotap"),
    /**
     * FIDOログイン
     */
    FIDO("app_fido");

    // ログイン種別の値
    public final String value;

    /**
     * Each constant has a distinct value, so a value string identifies exactly one login type.
     */
    SSOLoginTypeDetail(final String value) {
        this.value = value;
    }
}
