// Stand-in for Play services' Fido2ApiClient on a device without a FIDO platform authenticator.
package com.google.android.gms.fido.fido2;

import android.app.PendingIntent;
import android.content.Context;

import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialCreationOptions;
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialRequestOptions;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class Fido2ApiClient {
    public Fido2ApiClient(Context context) {
    }

    /** false: this host has no user-verifying platform authenticator */
    public Task<Boolean> isUserVerifyingPlatformAuthenticatorAvailable() {
        return Tasks.forResult(false);
    }

    public Task<PendingIntent> getRegisterPendingIntent(PublicKeyCredentialCreationOptions options) {
        return Tasks.forException(new IllegalStateException("No FIDO authenticator on this device."));
    }

    public Task<PendingIntent> getSignPendingIntent(PublicKeyCredentialRequestOptions options) {
        return Tasks.forException(new IllegalStateException("No FIDO authenticator on this device."));
    }
}
