package app.keystore;

import android.content.Context;

import keys.KeyPairHolder;
import keystore.KeyStoreWrapper;

import java.security.Key;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.cert.Certificate;

import jp.co.weltalin.yconnect.security.keystore.YConnectSecureException;

/** Wraps bytes with the SDK's key pair in the Android key store; the pair is made on first encrypt. */
public final class SecureCipher {
    private final Context context;
    private final KeyStoreWrapper keyStore;
    private final String alias;

    public SecureCipher(Context context, KeyStoreWrapper keyStore, String alias) {
        this.context = context;
        this.keyStore = keyStore;
        this.alias = alias;
    }

    public byte[] encrypt(byte[] data) throws YConnectSecureException {
        try {
            Certificate certificate = keyStore.store.getCertificate(alias);
            KeyPairHolder holder;
            if (certificate == null) {
                KeyPair pair = keyStore.generateKeyPair(context, alias);
                holder = new KeyPairHolder(pair.getPublic(), pair.getPrivate());
            } else {
                holder = new KeyPairHolder(certificate.getPublicKey(), null);
            }
            return holder.wrap(data);
        } catch (Exception e) {
            throw new YConnectSecureException("failed to encrypt", e);
        }
    }

    public byte[] decrypt(byte[] data) throws YConnectSecureException {
        try {
            Key key = keyStore.store.getKey(alias, null);
            if (!(key instanceof PrivateKey)) {
                throw new IllegalStateException("no private key");
            }
            return new KeyPairHolder(null, (PrivateKey) key).unwrap(data);
        } catch (Exception e) {
            throw new YConnectSecureException("failed to decrypt", e);
        }
    }
}
