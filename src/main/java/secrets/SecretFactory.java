package secrets;

import android.content.Context;
import android.util.Base64;

import keys.KeyPairHolder;
import keys.KeyPairSource;

import java.security.GeneralSecurityException;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/** Saves the secret key wrapped by a KeyPairSource and loads it back. */
public final class SecretFactory {
    /** The file SecuredSecretKeyLoader clears when it rebuilds the key pair. */
    private static final String PREFS = "92f758baf7763fc017f305c763b590483a3d9dea19fd5702e668911d903447d4";
    private static String slot(KeyPairSource source) {
        // A key wrapped by a key store pair and a plain one never share a slot.
        return source instanceof KeyPairHolder ? "wrapped_secret_key" : "secret_key";
    }

    /** Null when nothing is saved or the saved key can't be unwrapped by this source. */
    public SecretKey loadSecretKey(Context context, KeyPairSource source) {
        String stored = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(slot(source), null);
        if (stored == null) {
            return null;
        }
        try {
            return new SecretKeySpec(source.unwrap(Base64.decode(stored, Base64.NO_WRAP)), "AES");
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    public void saveSecretKey(Context context, KeyPairSource source, SecretKey key) {
        try {
            String wrapped = Base64.encodeToString(source.wrap(key.getEncoded()), Base64.NO_WRAP);
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(slot(source), wrapped).apply();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
