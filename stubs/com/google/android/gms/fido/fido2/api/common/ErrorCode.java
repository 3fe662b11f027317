// Stand-in for Play services FIDO's ErrorCode: the WebAuthn error kinds an authenticator reports.
package com.google.android.gms.fido.fido2.api.common;

public enum ErrorCode {
    INVALID_STATE_ERR, UNKNOWN_ERR, TIMEOUT_ERR, CONSTRAINT_ERR, NOT_ALLOWED_ERR
}
