/*
 * Returns the secret key kept by SecretFactory under the default key pair source. If none loads,
 * it creates one and saves it under that source, so later calls return the stored key.
 * SecuredSecretKeyLoader falls back to this loader when reading from the key store fails.
 */
package app.keystore;

import android.content.Context;

import core.KeyUtils;

import keys.DefaultKeyPairSource;
import keys.KeyPairSource;

import secrets.SecretFactory;

import kotlin.jvm.internal.Intrinsics;

import java.security.NoSuchAlgorithmException;
import java.util.Objects;

import javax.crypto.SecretKey;

public final class PlainSecretKeyLoader implements SecretKeyLoader {
    public final SecretFactory factory;

    public PlainSecretKeyLoader(SecretFactory factory, int defaultMask) {
        // A set first bit of defaultMask replaces the argument with a default instance
        SecretFactory factoryValue;
        // For example, new PlainSecretKeyLoader(null, 1) passes the null check because a fresh
        // factory replaces the null.
        if ((defaultMask & 1) != 0) {
            factoryValue = new SecretFactory();
        } else {
            factoryValue = factory;
        }
        // Throws when the first mask bit is clear and factory is null.
        Intrinsics.checkNotNullParameter(factoryValue, "factory");
        this.factory = factoryValue;
    }

    @Override
    public SecretKey getSecretKey(Context context) throws NoSuchAlgorithmException {
        SecretFactory factory = this.factory;
        KeyPairSource source = DefaultKeyPairSource.INSTANCE;
        SecretKey key = factory.loadSecretKey(context, source);
        // Null means nothing is stored yet. The new key is saved under the same source it was
        // looked up with.
        if (key == null) {
            SecretFactory secretFactory = this.factory;
            Objects.requireNonNull(secretFactory);
            key = KeyUtils.createSecretKey();
            secretFactory.saveSecretKey(context, source, key);
        }
        return key;
    }
}
