// Stand-in for Play services FIDO's Fido2ApiClient with the device's platform authenticator: available on a secured
// device; register/sign hand back a PendingIntent whose intent is the result the authenticator returns, an attestation
// or assertion built from the options (or an error response).
package com.google.android.gms.fido.fido2;

import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import com.google.android.gms.fido.Fido;
import com.google.android.gms.fido.fido2.api.common.AuthenticatorAssertionResponse;
import com.google.android.gms.fido.fido2.api.common.AuthenticatorAttestationResponse;
import com.google.android.gms.fido.fido2.api.common.AuthenticatorErrorResponse;
import com.google.android.gms.fido.fido2.api.common.ErrorCode;
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialCreationOptions;
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialDescriptor;
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialRequestOptions;
import com.google.android.gms.tasks.Task;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;

public class Fido2ApiClient {
    /** Credentials this device holds: base64url id -> relying party id. */
    private static final Map<String, String> CREDENTIALS = new LinkedHashMap<>();
    private static int requests;
    private final Context context;

    public Fido2ApiClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public Task<Boolean> isUserVerifyingPlatformAuthenticatorAvailable() {
        KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return new Task<>(keyguard != null && keyguard.isDeviceSecure(), null);
    }

    public Task<PendingIntent> getRegisterPendingIntent(PublicKeyCredentialCreationOptions options) {
        Intent result = new Intent();
        for (PublicKeyCredentialDescriptor d : options.getExcludeList()) {
            if (CREDENTIALS.containsKey(b64(d.getId()))) {
                return pending(error(result, ErrorCode.INVALID_STATE_ERR, "One of the excluded credentials exists on the local device"));
            }
        }
        byte[] id = new byte[32];
        new SecureRandom().nextBytes(id);
        String rpId = options.getRp().getId();
        CREDENTIALS.put(b64(id), rpId);
        byte[] attestationObject = ("{\"fmt\":\"none\",\"rpId\":\"" + rpId + "\",\"userId\":\"" + b64(options.getUser().getId()) + "\"}")
                .getBytes(StandardCharsets.UTF_8);
        AuthenticatorAttestationResponse response = new AuthenticatorAttestationResponse(id, clientData("webauthn.create", options.getChallenge()), attestationObject);
        return pending(result.putExtra(Fido.FIDO2_KEY_RESPONSE_EXTRA, response.serializeToBytes()));
    }

    public Task<PendingIntent> getSignPendingIntent(PublicKeyCredentialRequestOptions options) {
        Intent result = new Intent();
        for (PublicKeyCredentialDescriptor d : options.getAllowList()) {
            if (options.getRpId().equals(CREDENTIALS.get(b64(d.getId())))) {
                byte[] clientData = clientData("webauthn.get", options.getChallenge());
                byte[] authenticatorData = sha256(options.getRpId().getBytes(StandardCharsets.UTF_8));
                byte[] signature = sha256(authenticatorData, sha256(clientData), d.getId());
                AuthenticatorAssertionResponse response = new AuthenticatorAssertionResponse(d.getId(), clientData, authenticatorData, signature);
                return pending(result.putExtra(Fido.FIDO2_KEY_RESPONSE_EXTRA, response.serializeToBytes()));
            }
        }
        return pending(error(result, ErrorCode.NOT_ALLOWED_ERR, "None of the allowed credentials can be authenticated"));
    }

    private Task<PendingIntent> pending(Intent result) {
        return new Task<>(PendingIntent.getActivity(context, ++requests, result, PendingIntent.FLAG_IMMUTABLE), null);
    }

    private static Intent error(Intent result, ErrorCode code, String message) {
        return result.putExtra(Fido.FIDO2_KEY_ERROR_EXTRA, new AuthenticatorErrorResponse(code, message).serializeToBytes());
    }

    private static byte[] clientData(String type, byte[] challenge) {
        return ("{\"type\":\"" + type + "\",\"challenge\":\"" + b64(challenge) + "\",\"origin\":\"android:apk-key-hash:standin\"}")
                .getBytes(StandardCharsets.UTF_8);
    }

    private static String b64(byte[] bytes) {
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
