// Stand-in for Play services FIDO's AuthenticatorErrorResponse: the error code and message, carried as Parcel bytes.
package com.google.android.gms.fido.fido2.api.common;

import android.os.Parcel;

public class AuthenticatorErrorResponse {
    private final ErrorCode errorCode;
    private final String errorMessage;

    public AuthenticatorErrorResponse(String errorMessage) {
        this(ErrorCode.UNKNOWN_ERR, errorMessage);
    }

    public AuthenticatorErrorResponse(ErrorCode errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public byte[] serializeToBytes() {
        Parcel p = Parcel.obtain();
        p.writeString(errorCode.name());
        p.writeString(errorMessage);
        byte[] bytes = p.marshall();
        p.recycle();
        return bytes;
    }

    public static AuthenticatorErrorResponse deserializeFromBytes(byte[] bytes) {
        Parcel p = AuthenticatorAttestationResponse.parcel(bytes);
        try {
            return new AuthenticatorErrorResponse(ErrorCode.valueOf(p.readString()), p.readString());
        } finally {
            p.recycle();
        }
    }
}
