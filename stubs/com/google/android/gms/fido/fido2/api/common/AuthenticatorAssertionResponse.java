// Stand-in for Play services FIDO's AuthenticatorAssertionResponse: key handle, client data, authenticator data and signature of a sign-in.
package com.google.android.gms.fido.fido2.api.common;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class AuthenticatorAssertionResponse {
    private static final String[] KEYS = {"keyHandle", "clientDataJSON", "authenticatorData", "signature"};
    private final byte[][] parts;

    public AuthenticatorAssertionResponse(byte[] keyHandle, byte[] clientDataJSON, byte[] authenticatorData, byte[] signature) {
        this.parts = new byte[][]{keyHandle, clientDataJSON, authenticatorData, signature};
    }

    /** bytes: JSON with the four values in base64 */
    public static AuthenticatorAssertionResponse deserializeFromBytes(byte[] bytes) {
        try {
            JSONObject json = new JSONObject(new String(bytes, StandardCharsets.UTF_8));
            byte[][] p = new byte[4][];
            for (int i = 0; i < 4; i++) {
                p[i] = Base64.decode(json.getString(KEYS[i]), Base64.DEFAULT);
            }
            return new AuthenticatorAssertionResponse(p[0], p[1], p[2], p[3]);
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
            JSONObject json = new JSONObject();
            for (int i = 0; i < 4; i++) {
                json.put(KEYS[i], Base64.encodeToString(parts[i], Base64.NO_WRAP));
            }
            return json.toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public byte[] getKeyHandle() {
        return parts[0];
    }

    public byte[] getClientDataJSON() {
        return parts[1];
    }

    public byte[] getAuthenticatorData() {
        return parts[2];
    }

    public byte[] getSignature() {
        return parts[3];
    }
}
