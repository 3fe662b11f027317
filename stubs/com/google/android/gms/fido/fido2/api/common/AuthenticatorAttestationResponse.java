// Stand-in for Play services FIDO's AuthenticatorAttestationResponse: a new credential's parts, carried as Parcel bytes.
package com.google.android.gms.fido.fido2.api.common;

import android.os.Parcel;

public class AuthenticatorAttestationResponse {
    private final byte[] keyHandle;
    private final byte[] clientDataJSON;
    private final byte[] attestationObject;

    public AuthenticatorAttestationResponse(byte[] keyHandle, byte[] clientDataJSON, byte[] attestationObject) {
        this.keyHandle = keyHandle;
        this.clientDataJSON = clientDataJSON;
        this.attestationObject = attestationObject;
    }

    public byte[] getKeyHandle() {
        return keyHandle;
    }

    public byte[] getClientDataJSON() {
        return clientDataJSON;
    }

    public byte[] getAttestationObject() {
        return attestationObject;
    }

    static byte[] marshall(byte[]... parts) {
        Parcel p = Parcel.obtain();
        for (byte[] part : parts) {
            p.writeByteArray(part);
        }
        byte[] bytes = p.marshall();
        p.recycle();
        return bytes;
    }

    static Parcel parcel(byte[] bytes) {
        Parcel p = Parcel.obtain();
        p.unmarshall(bytes, 0, bytes.length);
        p.setDataPosition(0);
        return p;
    }

    public byte[] serializeToBytes() {
        return marshall(keyHandle, clientDataJSON, attestationObject);
    }

    public static AuthenticatorAttestationResponse deserializeFromBytes(byte[] bytes) {
        Parcel p = parcel(bytes);
        try {
            return new AuthenticatorAttestationResponse(p.createByteArray(), p.createByteArray(), p.createByteArray());
        } finally {
            p.recycle();
        }
    }
}
