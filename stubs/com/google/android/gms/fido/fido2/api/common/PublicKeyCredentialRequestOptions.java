// Stand-in for Play services FIDO's PublicKeyCredentialRequestOptions: what a sign-in assertion asks for.
package com.google.android.gms.fido.fido2.api.common;

import java.util.List;

public class PublicKeyCredentialRequestOptions {
    private final byte[] challenge;
    private final String rpId;
    private final List<PublicKeyCredentialDescriptor> allowList;

    PublicKeyCredentialRequestOptions(byte[] challenge, String rpId, List<PublicKeyCredentialDescriptor> allowList) {
        this.challenge = challenge;
        this.rpId = rpId;
        this.allowList = allowList;
    }

    public byte[] getChallenge() {
        return challenge;
    }

    public String getRpId() {
        return rpId;
    }

    public List<PublicKeyCredentialDescriptor> getAllowList() {
        return allowList;
    }

    public static class Builder {
        private byte[] challenge;
        private String rpId;
        private List<PublicKeyCredentialDescriptor> allowList;

        public Builder setChallenge(byte[] challenge) {
            this.challenge = challenge;
            return this;
        }

        /** The stand-in's authenticator answers at once, so the timeout is not kept. */
        public Builder setTimeoutSeconds(Double timeoutSeconds) {
            return this;
        }

        public Builder setRpId(String rpId) {
            this.rpId = rpId;
            return this;
        }

        public Builder setAllowList(List<PublicKeyCredentialDescriptor> allowList) {
            this.allowList = allowList;
            return this;
        }

        public PublicKeyCredentialRequestOptions build() {
            // Nothing is checked here, so a null challenge passes through, unlike Play services,
            // which requires a challenge.
            return new PublicKeyCredentialRequestOptions(challenge, rpId, allowList);
        }
    }
}
