// Stand-in for Play services FIDO's AuthenticatorAssertionResponse: a signed assertion's parts, carried as Parcel bytes.
package com.google.android.gms.fido.fido2.api.common;

import android.os.Parcel;

public class AuthenticatorAssertionResponse {
    private final byte[] keyHandle;
    private final byte[] clientDataJSON;
    private final byte[] authenticatorData;
    private final byte[] signature;

    public AuthenticatorAssertionResponse(byte[] keyHandle, byte[] clientDataJSON, byte[] authenticatorData, byte[] signature) {
        this.keyHandle = keyHandle;
        this.clientDataJSON = clientDataJSON;
        this.authenticatorData = authenticatorData;
        this.signature = signature;
    }

    public byte[] getKeyHandle() {
        return keyHandle;
    }

    public byte[] getClientDataJSON() {
        return clientDataJSON;
    }

    public byte[] getAuthenticatorData() {
        return authenticatorData;
    }

    public byte[] getSignature() {
        return signature;
    }

    public byte[] serializeToBytes() {
        return AuthenticatorAttestationResponse.marshall(keyHandle, clientDataJSON, authenticatorData, signature);
    }

    public static AuthenticatorAssertionResponse deserializeFromBytes(byte[] bytes) {
        Parcel p = AuthenticatorAttestationResponse.parcel(bytes);
        try {
            return new AuthenticatorAssertionResponse(p.createByteArray(), p.createByteArray(), p.createByteArray(), p.createByteArray());
        } finally {
            p.recycle();
        }
    }
}
