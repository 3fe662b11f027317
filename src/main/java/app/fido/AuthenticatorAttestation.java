/*
 * Holds the key id, client data and attestation object from one authenticator registration as an
 * immutable value that is compared, hashed and printed field by field.
 */
package app.fido;

import kotlin.jvm.internal.Intrinsics;

public final class AuthenticatorAttestation {
    public final String keyId;
    public final String clientDataJSON;
    public final String attestationObject;

    /**
     * Values are stored unchecked, so any of them may be null.
     */
    public AuthenticatorAttestation(String keyId, String clientDataJSON, String attestationObject) {
        this.keyId = keyId;
        this.clientDataJSON = clientDataJSON;
        this.attestationObject = attestationObject;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof AuthenticatorAttestation)) return false;
        AuthenticatorAttestation that = (AuthenticatorAttestation) other;
        // Fields are compared in a null-tolerant way, with two nulls counting as equal.
        if (!Intrinsics.areEqual(this.keyId, that.keyId)) return false;
        if (!Intrinsics.areEqual(this.clientDataJSON, that.clientDataJSON)) return false;
        if (!Intrinsics.areEqual(this.attestationObject, that.attestationObject)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Fields are folded in the same order as equals, using a factor of 31 with nulls as 0, so
        // an object whose fields are all null hashes to 0.
        int result = 0;
        result = result * 31 + (this.keyId != null ? this.keyId.hashCode() : 0);
        result = result * 31 + (this.clientDataJSON != null ? this.clientDataJSON.hashCode() : 0);
        result = result * 31 + (this.attestationObject != null ? this.attestationObject.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Prints every field verbatim.
        return "AuthenticatorAttestation(" +
                "keyId=" + this.keyId +
                ", clientDataJSON=" + this.clientDataJSON +
                ", attestationObject=" + this.attestationObject +
                ')';
    }

}
