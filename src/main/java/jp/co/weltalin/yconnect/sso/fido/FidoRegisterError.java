/*
 * Lists the failure kinds of the FIDO registration flow, each paired with an English message
 * string. FidoRegisterException passes that string to Exception as its message and keeps the
 * constant itself for checks such as isLoginRequired.
 */
package jp.co.weltalin.yconnect.sso.fido;

/**
 * Register Error
 */
public enum FidoRegisterError {
    // 一般的な利用不可エラー
    NOT_AVAILABLE_ERROR("not available error"),
    // 未ログインエラー
    NOT_LOGGED_IN_ERROR("not logged in error"),
    // セッション取得エラー
    FETCH_SESSION_ERROR("fetch session error"),
    // attestationOptions取得エラー
    FETCH_ATTESTATION_OPTIONS_ERROR("fetch attestation options error"),
    // attestationOptionsパースエラー
    PARSE_ATTESTATION_OPTIONS_ERROR("parse attestation options error"),
    // pendingIntent発行エラー
    ISSUE_PENDING_INTENT_ERROR("issue pending intent error"),
    // fido登録結果 キャンセル
    REGISTER_RESULT_CANCELED("register result canceled"),
    // fido登録結果 制約エラー
    REGISTER_CONSTRAINT_ERROR("register constraint error"),
    // fido登録結果 登録不可エラー
    REGISTER_NOT_ALLOWED_ERROR("register not allowed error"),
    // fido登録結果 タイムアウトエラー
    REGISTER_TIMEOUT_ERROR("register timeout error"),
    // fido登録結果 無効ステートエラー
    REGISTER_INVALID_STATE_ERROR("register invalid state error"),
    // attestationResult送信エラー
    REQUEST_ATTESTATION_RESULT_ERROR("request attestation result error"),
    // 無効なcookieエラー
    INVALID_COOKIE_ERROR("invalid cookie error"),
    // 上限到達エラー
    LIMIT_OVER_ERROR("limit over error"),
    // antism上限到達エラー
    LIMIT_ANTISM_OVER_ERROR("limit antism over error"),
    // キャンセルエラー
    REGISTER_CANCEL_ERROR("cancel error"),
    // Activityライフサイクルエラー
    LIFECYCLE_ERROR("activity lifecycle error"),
    // 不明エラー
    UNKNOWN_ERROR("unknown error"),
    // システムエラー
    SYSTEM_ERROR("system error");

    /**
     * Set once per constant and used verbatim as the exception message, so editing a string
     * changes what getMessage returns; messages need not match the constant name, for example
     * REGISTER_CANCEL_ERROR carries "cancel error".
     */
    public final String message;

    /**
     * Runs once per constant when the enum loads, taking the string in parentheses after each
     * name.
     */
    FidoRegisterError(String message) {
        this.message = message;
    }
}
