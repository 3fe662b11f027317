// Stand-in for Play services FIDO's PublicKeyCredentialRequestOptions and its Builder: what a sign-in asks of the authenticator.
package com.google.android.gms.fido.fido2.api.common;

import java.util.List;

public class PublicKeyCredentialRequestOptions {
    final byte[] challenge;
    final Double timeoutSeconds;
    final String rpId;
    final List<PublicKeyCredentialDescriptor> allowList;

    PublicKeyCredentialRequestOptions(byte[] challenge, Double timeoutSeconds, String rpId, List<PublicKeyCredentialDescriptor> allowList) {
        this.challenge = challenge;
        this.timeoutSeconds = timeoutSeconds;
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

    public static final class Builder {
        private byte[] challenge;
        private Double timeoutSeconds;
        private String rpId;
        private List<PublicKeyCredentialDescriptor> allowList;

        public Builder setChallenge(byte[] challenge) {
            this.challenge = challenge;
            return this;
        }

        public Builder setTimeoutSeconds(Double timeoutSeconds) {
            this.timeoutSeconds = timeoutSeconds;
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
            return new PublicKeyCredentialRequestOptions(challenge, timeoutSeconds, rpId, allowList);
        }
    }
}
