// Stand-in for Play services FIDO's AuthenticatorAttestationResponse: key handle, client data and attestation of a registration.
package com.google.android.gms.fido.fido2.api.common;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class AuthenticatorAttestationResponse {
    private final byte[] keyHandle;
    private final byte[] clientDataJSON;
    private final byte[] attestationObject;

    public AuthenticatorAttestationResponse(byte[] keyHandle, byte[] clientDataJSON, byte[] attestationObject) {
        this.keyHandle = keyHandle;
        this.clientDataJSON = clientDataJSON;
        this.attestationObject = attestationObject;
    }

    /** bytes: JSON with the three values in base64 */
    public static AuthenticatorAttestationResponse deserializeFromBytes(byte[] bytes) {
        try {
            JSONObject json = new JSONObject(new String(bytes, StandardCharsets.UTF_8));
            return new AuthenticatorAttestationResponse(Base64.decode(json.getString("keyHandle"), Base64.DEFAULT),
                    Base64.decode(json.getString("clientDataJSON"), Base64.DEFAULT),
                    Base64.decode(json.getString("attestationObject"), Base64.DEFAULT));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * JSON of base64 strings here; the real serializeToBytes writes the class's SafeParcelable
     * form instead.
     */
    public byte[] serializeToBytes() {
        try {
            return new JSONObject().put("keyHandle", Base64.encodeToString(keyHandle, Base64.NO_WRAP))
                    .put("clientDataJSON", Base64.encodeToString(clientDataJSON, Base64.NO_WRAP))
                    .put("attestationObject", Base64.encodeToString(attestationObject, Base64.NO_WRAP))
                    .toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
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
}
