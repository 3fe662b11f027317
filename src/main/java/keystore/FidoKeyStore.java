package keystore;

import android.content.Context;

import java.security.Key;

/** The FIDO key kept in the Android key store under this SDK's alias; null when there is none. */
public final class FidoKeyStore {
    static final String ALIAS = "yconnect_fido_key";

    public static Key getFidoKey(Context context) {
        KeyStoreWrapper wrapper = new KeyStoreWrapper("AndroidKeyStore");
        try {
            return wrapper.store == null ? null : wrapper.store.getKey(ALIAS, null);
        } catch (Exception e) {
            return null;
        }
    }
}
