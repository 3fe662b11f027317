// Stand-in for Play services FIDO's PublicKeyCredentialCreationOptions: what a credential registration asks for.
package com.google.android.gms.fido.fido2.api.common;

import java.util.List;

public class PublicKeyCredentialCreationOptions {
    public final PublicKeyCredentialRpEntity rp;
    public final PublicKeyCredentialUserEntity user;
    public final byte[] challenge;
    public final List<PublicKeyCredentialParameters> parameters;
    public final Double timeoutSeconds;
    public final List<PublicKeyCredentialDescriptor> excludeList;
    public final AuthenticatorSelectionCriteria authenticatorSelection;
    public final Integer requestId;
    public final Object tokenBinding;
    /**
     * A plain string here; the real options hold an AttestationConveyancePreference value.
     */
    public final String attestationConveyancePreference;
    public final Object extensions;

    public PublicKeyCredentialCreationOptions(PublicKeyCredentialRpEntity rp, PublicKeyCredentialUserEntity user, byte[] challenge,
            List<PublicKeyCredentialParameters> parameters, Double timeoutSeconds, List<PublicKeyCredentialDescriptor> excludeList,
            AuthenticatorSelectionCriteria authenticatorSelection, Integer requestId, Object tokenBinding,
            String attestationConveyancePreference, Object extensions) {
        this.rp = rp;
        this.user = user;
        this.challenge = challenge;
        this.parameters = parameters;
        this.timeoutSeconds = timeoutSeconds;
        this.excludeList = excludeList;
        this.authenticatorSelection = authenticatorSelection;
        this.requestId = requestId;
        this.tokenBinding = tokenBinding;
        this.attestationConveyancePreference = attestationConveyancePreference;
        this.extensions = extensions;
    }
}
