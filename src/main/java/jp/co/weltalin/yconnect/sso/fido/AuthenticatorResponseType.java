package jp.co.weltalin.yconnect.sso.fido;

/**
 * What the authenticator's result intent carries: a response, an error, or neither.
 */
public enum AuthenticatorResponseType {
    RESPONSE,
    ERROR,
    UNDEFINED
}
