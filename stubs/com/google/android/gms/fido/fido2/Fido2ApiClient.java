// Stand-in for Play services' Fido2ApiClient with the device's platform authenticator: there is one on a secured device
// (screen lock set); register/sign hand back a PendingIntent whose intent is the result the authenticator returns, an
// attestation or assertion built from the options given (or an error response).
package com.google.android.gms.fido.fido2;

import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.android.gms.fido.fido2.api.common.AuthenticatorAssertionResponse;
import com.google.android.gms.fido.fido2.api.common.AuthenticatorAttestationResponse;
import com.google.android.gms.fido.fido2.api.common.AuthenticatorErrorResponse;
import com.google.android.gms.fido.fido2.api.common.ErrorCode;
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialCreationOptions;
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialDescriptor;
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialRequestOptions;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

public class Fido2ApiClient {
    private static int requests;
    private final Context context;

    public Fido2ApiClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public Task<Boolean> isUserVerifyingPlatformAuthenticatorAvailable() {
        KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return Tasks.forResult(keyguard != null && keyguard.isDeviceSecure());
    }

    public Task<PendingIntent> getRegisterPendingIntent(PublicKeyCredentialCreationOptions options) {
        for (PublicKeyCredentialDescriptor d : options.excludeList) {
            if (credentials().contains(base64(d.getId()))) {
                return error(ErrorCode.INVALID_STATE_ERR, "One of the excluded credentials exists on the local device");
            }
        }
        byte[] id = new byte[32];
        new SecureRandom().nextBytes(id);
        credentials().edit().putString(base64(id), options.rp.id).commit();
        // JSON text here; a real authenticator returns the attestation object CBOR-encoded.
        byte[] attestationObject = ("{\"fmt\":\"none\",\"rpId\":\"" + options.rp.id + "\",\"userId\":\"" + base64(options.user.id) + "\"}")
                .getBytes(StandardCharsets.UTF_8);
        return result("FIDO2_RESPONSE_EXTRA", new AuthenticatorAttestationResponse(id, clientData("webauthn.create", options.challenge),
                attestationObject).serializeToBytes());
    }

    public Task<PendingIntent> getSignPendingIntent(PublicKeyCredentialRequestOptions options) {
        for (PublicKeyCredentialDescriptor d : options.getAllowList()) {
            if (options.getRpId().equals(credentials().getString(base64(d.getId()), null))) {
                byte[] clientData = clientData("webauthn.get", options.getChallenge());
                // Only the relying party id hash here; WebAuthn authenticator data also carries
                // flags and a signature counter.
                byte[] authenticatorData = sha256(options.getRpId().getBytes(StandardCharsets.UTF_8));
                // A plain SHA-256 digest here, not a signature made with a credential's private
                // key.
                byte[] signature = sha256(authenticatorData, sha256(clientData), d.getId());
                return result("FIDO2_RESPONSE_EXTRA", new AuthenticatorAssertionResponse(d.getId(), clientData, authenticatorData, signature)
                        .serializeToBytes());
            }
        }
        return error(ErrorCode.NOT_ALLOWED_ERR, "None of the allowed credentials can be authenticated");
    }

    /** The credentials this device holds, in its storage: base64url id -> relying party id. */
    private SharedPreferences credentials() {
        return context.getSharedPreferences("standin.fido2.credentials", Context.MODE_PRIVATE);
    }

    private Task<PendingIntent> error(ErrorCode code, String message) {
        return result("FIDO2_ERROR_EXTRA", new AuthenticatorErrorResponse(code, message).serializeToBytes());
    }

    private Task<PendingIntent> result(String extra, byte[] bytes) {
        Intent result = new Intent().putExtra(extra, bytes);
        // The intent here already holds the result; the real pending intent opens a Play services
        // screen that asks the user.
        return Tasks.forResult(PendingIntent.getActivity(context, ++requests, result, PendingIntent.FLAG_IMMUTABLE));
    }

    private static byte[] clientData(String type, byte[] challenge) {
        return ("{\"type\":\"" + type + "\",\"challenge\":\"" + base64(challenge) + "\",\"origin\":\"android:apk-key-hash:standin\"}")
                .getBytes(StandardCharsets.UTF_8);
    }

    private static String base64(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    private static byte[] sha256(byte[]... parts) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            for (byte[] part : parts) {
                digest.update(part);
            }
            return digest.digest();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
