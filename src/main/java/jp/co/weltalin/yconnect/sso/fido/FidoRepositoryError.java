package jp.co.weltalin.yconnect.sso.fido;

/**
 * The enum Fido repository error
 */
public enum FidoRepositoryError {
    /**
     * request error
     */
    REQUEST_ERROR("failed to request"),
    /**
     * not found location header error
     */
    NOT_FOUND_LOCATION_HEADER_ERROR("not found location header"),
    /**
     * not found session error
     */
    NOT_FOUND_SESSION_ERROR("not found session"),
    /**
     * parse response error
     */
    PARSE_RESPONSE_ERROR("failed to parse response"),
    /**
     * parse callback uri error
     */
    PARSE_CALLBACK_URI_ERROR("failed to parse callback uri"),
    /**
     * not grant url error
     */
    NOT_GRANT_URL("not grant url");

    /**
     * The message is dropped, so these constants carry no text at runtime.
     */
    FidoRepositoryError(String message) {}
}
