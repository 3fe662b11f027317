package keystore;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;

/** A loaded key store of the given type; null store when the platform has no such type. */
public final class KeyStoreWrapper {
    public final KeyStore store;

    public KeyStoreWrapper(String type) {
        this.store = load(type);
    }

    private static KeyStore load(String type) {
        try {
            KeyStore keyStore = KeyStore.getInstance(type);
            keyStore.load(null);
            return keyStore;
        } catch (Exception e) {
            return null;
        }
    }

    /** Generates an RSA pair that the key store keeps under alias. */
    public KeyPair generateKeyPair(Context context, String alias) throws GeneralSecurityException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, store.getProvider());
        generator.initialize(new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                .setKeySize(2048)
                .build());
        return generator.generateKeyPair();
    }
}
