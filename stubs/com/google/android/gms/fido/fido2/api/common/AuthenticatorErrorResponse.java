// Stand-in for Play services FIDO's AuthenticatorErrorResponse: the authenticator's error message.
package com.google.android.gms.fido.fido2.api.common;

public class AuthenticatorErrorResponse {
    private final String errorMessage;

    public AuthenticatorErrorResponse(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
