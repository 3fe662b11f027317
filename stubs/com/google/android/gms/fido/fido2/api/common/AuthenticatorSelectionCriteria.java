// Stand-in for Play services FIDO's AuthenticatorSelectionCriteria: which authenticator may register.
package com.google.android.gms.fido.fido2.api.common;

public class AuthenticatorSelectionCriteria {
    /**
     * A plain string here; the real class holds an Attachment.
     */
    public final String attachment;
    public final Boolean requireResidentKey;
    public final String userVerification;

    public AuthenticatorSelectionCriteria(String attachment, Boolean requireResidentKey, String userVerification) {
        this.attachment = attachment;
        this.requireResidentKey = requireResidentKey;
        this.userVerification = userVerification;
    }
}
