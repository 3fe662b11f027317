/*
 * Holds the four string parts of one authenticator assertion as an immutable value that is
 * compared, hashed and printed field by field.
 */
package app.fido;

import kotlin.jvm.internal.Intrinsics;

public final class AuthenticatorAssertion {
    public final String keyId;
    public final String signature;
    public final String authenticatorData;
    public final String clientDataJSON;

    /**
     * Values are stored as given, with no null or format checks.
     */
    public AuthenticatorAssertion(
            String keyId, String signature, String authenticatorData, String clientDataJSON) {
        this.keyId = keyId;
        this.signature = signature;
        this.authenticatorData = authenticatorData;
        this.clientDataJSON = clientDataJSON;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof AuthenticatorAssertion)) return false;
        AuthenticatorAssertion that = (AuthenticatorAssertion) other;
        // Intrinsics.areEqual counts two nulls as equal and otherwise defers to String.equals, so
        // a missing field matches only another missing one.
        if (!Intrinsics.areEqual(this.keyId, that.keyId)) return false;
        if (!Intrinsics.areEqual(this.signature, that.signature)) return false;
        if (!Intrinsics.areEqual(this.authenticatorData, that.authenticatorData)) return false;
        if (!Intrinsics.areEqual(this.clientDataJSON, that.clientDataJSON)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Fields are folded in declaration order with a factor of 31 and nulls as 0. Objects equal
        // under equals therefore always get equal hashes.
        int result = 0;
        result = result * 31 + (this.keyId != null ? this.keyId.hashCode() : 0);
        result = result * 31 + (this.signature != null ? this.signature.hashCode() : 0);
        result = result * 31 + (this.authenticatorData != null ? this.authenticatorData.hashCode() : 0);
        result = result * 31 + (this.clientDataJSON != null ? this.clientDataJSON.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Every field appears verbatim, including the signature and the client data.
        return "AuthenticatorAssertion(" +
                "keyId=" + this.keyId +
                ", signature=" + this.signature +
                ", authenticatorData=" + this.authenticatorData +
                ", clientDataJSON=" + this.clientDataJSON +
                ')';
    }
}
