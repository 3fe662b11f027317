// Stand-in for Play services FIDO's PublicKeyCredentialCreationOptions: what a registration asks of the authenticator.
package com.google.android.gms.fido.fido2.api.common;

import java.util.List;

public class PublicKeyCredentialCreationOptions {
    private final PublicKeyCredentialRpEntity rp;
    private final PublicKeyCredentialUserEntity user;
    private final byte[] challenge;
    private final List<PublicKeyCredentialParameters> parameters;
    private final Double timeoutSeconds;
    private final List<PublicKeyCredentialDescriptor> excludeList;
    private final AuthenticatorSelectionCriteria authenticatorSelection;
    private final String attestationConveyancePreference;

    public PublicKeyCredentialCreationOptions(PublicKeyCredentialRpEntity rp, PublicKeyCredentialUserEntity user, byte[] challenge,
            List<PublicKeyCredentialParameters> parameters, Double timeoutSeconds, List<PublicKeyCredentialDescriptor> excludeList,
            AuthenticatorSelectionCriteria authenticatorSelection, Integer requestId, Object tokenBinding,
            String attestationConveyancePreference, Object authenticationExtensions) {
        this.rp = rp;
        this.user = user;
        this.challenge = challenge;
        this.parameters = parameters;
        this.timeoutSeconds = timeoutSeconds;
        this.excludeList = excludeList;
        this.authenticatorSelection = authenticatorSelection;
        this.attestationConveyancePreference = attestationConveyancePreference;
    }

    public PublicKeyCredentialRpEntity getRp() {
        return rp;
    }

    public PublicKeyCredentialUserEntity getUser() {
        return user;
    }

    public byte[] getChallenge() {
        return challenge;
    }

    public List<PublicKeyCredentialDescriptor> getExcludeList() {
        return excludeList;
    }
}
