/*
 * Lists the failure kinds of the FIDO sign-in flow, each with an English message that
 * FidoSignException passes to Exception. FidoSignActivity checks for SIGN_NOT_ALLOWED_ERROR to
 * stamp the FIDO log with the current time, and raises LIFECYCLE_ERROR when an authenticator
 * result arrives without a view model.
 */
package jp.co.weltalin.yconnect.sso.fido;

/**
 * sign Error
 */
public enum FidoSignError {
    // 一般的な利用不可エラー
    NOT_AVAILABLE_ERROR("not available error"),
    // 未ログインエラー
    NOT_LOGGED_IN_ERROR("not logged in error"),
    // セッション取得エラー
    FETCH_SESSION_ERROR("fetch session error"),
    // assertionOptions取得エラー
    FETCH_ASSERTION_OPTIONS_ERROR("fetch assertion options error"),
    // keyIdなしエラー
    NOT_FOUND_KEYID_ERROR("not found keyId error"),
    // assertionOptionsパースエラー
    PARSE_ASSERTION_OPTIONS_ERROR("parse assertion options error"),
    // PendingIntent発行エラー
    ISSUE_PENDING_INTENT_ERROR("issue pending intent error"),
    // fido認証結果 キャンセル
    SIGN_RESULT_CANCELED("sign result canceled"),
    // fido認証結果 制約エラー
    SIGN_CONSTRAINT_ERROR("sign constraint error"),
    // fido認証結果 認証不可エラー
    SIGN_NOT_ALLOWED_ERROR("sign not allowed error"),
    // fido認証結果 タイムアウトエラー
    SIGN_TIMEOUT_ERROR("sign timeout error"),
    // 無効なcookieエラー
    INVALID_COOKIE_ERROR("invalid cookie error"),
    // assertionResult送信エラー
    REQUEST_ASSERTION_RESULT_ERROR("request assertion result error"),
    // antism上限到達エラー
    LIMIT_ANTISM_OVER_ERROR("limit antism over error"),
    // キャンセルエラー
    SIGN_CANCEL_ERROR("sign cancel error"),
    // Activityライフサイクルエラー
    LIFECYCLE_ERROR("activity lifecycle error"),
    // システムエラー
    SYSTEM_ERROR("system error");

    /**
     * Read by FidoSignException's constructor, so changing a string changes that exception's
     * getMessage text.
     */
    public final String message;

    /**
     * Runs once per constant when the enum loads, storing the string given in parentheses.
     */
    FidoSignError(String message) {
        this.message = message;
    }
}
