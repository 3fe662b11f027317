// Stand-in for Play services FIDO's AuthenticatorErrorResponse: the error code and message of a failed registration or sign-in.
package com.google.android.gms.fido.fido2.api.common;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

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

    /** bytes: JSON with the code's name and the message */
    public static AuthenticatorErrorResponse deserializeFromBytes(byte[] bytes) {
        try {
            JSONObject json = new JSONObject(new String(bytes, StandardCharsets.UTF_8));
            return new AuthenticatorErrorResponse(ErrorCode.valueOf(json.getString("errorCode")), json.optString("errorMessage", null));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * JSON with the code's name here; the real serializeToBytes writes the SafeParcelable form.
     */
    public byte[] serializeToBytes() {
        try {
            return new JSONObject().put("errorCode", errorCode.name()).put("errorMessage", errorMessage).toString()
                    .getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
