// Stand-in for Play services FIDO's Fido entry point: hands out the FIDO2 API client.
package com.google.android.gms.fido;

import android.content.Context;
import com.google.android.gms.fido.fido2.Fido2ApiClient;

public class Fido {
    public static final String FIDO2_KEY_RESPONSE_EXTRA = "FIDO2_RESPONSE_EXTRA";
    public static final String FIDO2_KEY_ERROR_EXTRA = "FIDO2_ERROR_EXTRA";

    public static Fido2ApiClient getFido2ApiClient(Context context) {
        return new Fido2ApiClient(context);
    }
}
