// Stand-in for Play services FIDO's AuthenticatorSelectionCriteria: which kind of authenticator may register.
package com.google.android.gms.fido.fido2.api.common;

public class AuthenticatorSelectionCriteria {
    private final String attachment;

    public AuthenticatorSelectionCriteria(String attachment, Boolean requireResidentKey, String userVerification) {
        this.attachment = attachment;
    }
}
