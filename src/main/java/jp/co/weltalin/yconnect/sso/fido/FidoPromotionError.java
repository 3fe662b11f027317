/*
 * Lists promotion failures; its only constant, for a failed service URL fetch, carries exception
 * message text.
 */
package jp.co.weltalin.yconnect.sso.fido;

public enum FidoPromotionError {
    FETCH_SERVICE_URL_ERROR("fetch service_url error");

    public final String message;

    private FidoPromotionError(String message2) {
        this.message = message2;
    }
}
