package app.keystore;

import android.content.Context;

import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.SecretKey;

/**
 * Loads the secret key. Creates it if it is missing.
 */
public interface SecretKeyLoader {
    /**
     * Implementations create and save a key when none is stored yet.
     */
    SecretKey getSecretKey(Context context) throws KeyStoreException, NoSuchAlgorithmException;
}
