package app.keystore;

import android.content.Context;

import keystore.KeyStoreWrapper;

public final class CipherFactory {
    public static SecureCipher create(Context context) {
        return new SecureCipher(context.getApplicationContext(), new KeyStoreWrapper("AndroidKeyStore"), "YConnectSecretKey");
    }
}
