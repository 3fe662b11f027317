/*
 * Gets a secret key protected by a key pair stored under the alias "ExampleSecuredPreferences" in
 * a key store. getSecretKey loads that pair. With a complete pair, it loads or creates the secret
 * through the factory. When the entry is missing or unrecoverable, it deletes the entry and
 * reinitialises. Other read failures fall back to the plain loader, and an absent alias goes
 * straight to initialisation. initAsymmetricKey resets preference state, creates a key and returns
 * it at once, while a background thread generates the pair and saves the key.
 */
package app.keystore;

import android.content.Context;
import android.content.SharedPreferences;

import core.KeyUtils;

import kotlin.jvm.internal.Lambda;

import keys.KeyPairHolder;

import keystore.KeyResult;
import keystore.KeyStoreWrapper;

import report.ErrorReporter;

import secrets.SecretFactory;

import kotlin.jvm.internal.Intrinsics;

import java.security.Key;
import java.security.KeyPair;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.UnrecoverableEntryException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import javax.crypto.SecretKey;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Loads the secret key that is stored with a key pair kept in the Android key store.
 *
 * If the private key is missing, the stored state is reset and a new secret key is created.
 */
public final class SecuredSecretKeyLoader implements SecretKeyLoader {
    public final KeyStoreWrapper keyStore;
    public final PlainSecretKeyLoader plainSecretLoader;
    public final SecretFactory factory;

    public SecuredSecretKeyLoader(KeyStoreWrapper keyStore, PlainSecretKeyLoader plainSecretLoader,
            SecretFactory factory, int defaultMask) {
        // Each set bit of defaultMask replaces the matching argument with a default instance
        SecretFactory factoryValue = factory;
        KeyStoreWrapper keyStoreValue;
        // For example, mask 5 replaces the key store and the factory but keeps the given plain
        // loader, and mask 7 replaces all three.
        if ((defaultMask & 1) != 0) {
            keyStoreValue = new KeyStoreWrapper("AndroidKeyStore");
        } else {
            keyStoreValue = keyStore;
        }
        PlainSecretKeyLoader plainSecretLoaderValue;
        if ((defaultMask & 2) != 0) {
            // The fallback loader gets its own fresh factory, separate from this.factory.
            plainSecretLoaderValue = new PlainSecretKeyLoader(null, 1);
        } else {
            plainSecretLoaderValue = plainSecretLoader;
        }
        if ((defaultMask & 4) != 0) {
            factoryValue = new SecretFactory();
        }
        // Throws for any null argument whose mask bit was clear.
        Intrinsics.checkNotNullParameter(keyStoreValue, "keyStore");
        Intrinsics.checkNotNullParameter(plainSecretLoaderValue, "plainSecretLoader");
        Intrinsics.checkNotNullParameter(factoryValue, "factory");
        this.keyStore = keyStoreValue;
        this.plainSecretLoader = plainSecretLoaderValue;
        this.factory = factoryValue;
    }

    @Override
    public SecretKey getSecretKey(Context context) throws KeyStoreException, NoSuchAlgorithmException {
        KeyStoreWrapper keyStore = this.keyStore;
        Objects.requireNonNull(keyStore);
        // With the alias absent, control skips to initAsymmetricKey at the end.
        if (keyStore.store.containsAlias("ExampleSecuredPreferences")) {
            KeyStoreWrapper wrapper = this.keyStore;
            Objects.requireNonNull(wrapper);
            KeyResult result;
            try {
                Certificate certificate = wrapper.store.getCertificate("ExampleSecuredPreferences");
                PrivateKey privateKey = null;
                PublicKey publicKey;
                // A missing certificate, or one without a public key, counts as Missing.
                if (certificate == null) {
                    publicKey = null;
                } else {
                    publicKey = certificate.getPublicKey();
                }
                if (publicKey == null) {
                    result = new KeyResult.Missing<>();
                } else {
                    // Read with a null password. A key that is not a PrivateKey, or a null key,
                    // also counts as Missing.
                    Key key = wrapper.store.getKey("ExampleSecuredPreferences", null);
                    if (key instanceof PrivateKey) {
                        privateKey = (PrivateKey) key;
                    }
                    if (privateKey == null) {
                        result = new KeyResult.Missing<>();
                    } else {
                        KeyPair pair = new KeyPair(publicKey, privateKey);
                        result = new KeyResult.Success<>(pair);
                    }
                }
            } catch (Exception e) {
                ErrorReporter reporter = ErrorReporter.INSTANCE;
                reporter.report("AsymmetricSecretLoader", "failed to load keypair", e);
                // Unrecoverable entries become Missing, which resets the stored state. Any other
                // exception becomes Failure, which leaves the entry and uses the plain loader.
                if (e instanceof UnrecoverableEntryException || e instanceof UnrecoverableKeyException) {
                    result = new KeyResult.Missing<>();
                } else {
                    result = new KeyResult.Failure<>();
                }
            }
            if (result instanceof KeyResult.Success) {
                KeyResult.Success success = (KeyResult.Success) result;
                PublicKey publicKey = ((KeyPair) success.data).getPublic();
                Intrinsics.checkNotNullExpressionValue(publicKey, "result.data.public");
                PrivateKey privateKey = ((KeyPair) success.data).getPrivate();
                Intrinsics.checkNotNullExpressionValue(privateKey, "result.data.private");
                KeyPairHolder holder = new KeyPairHolder(publicKey, privateKey);
                // The secret is stored per key pair holder. A null result creates a key and saves
                // it under the same holder.
                SecretKey secretKey = factory.loadSecretKey(context, holder);
                if (secretKey == null) {
                    SecretFactory secretFactory = factory;
                    Objects.requireNonNull(secretFactory);
                    secretKey = KeyUtils.createSecretKey();
                    secretFactory.saveSecretKey(context, holder, secretKey);
                }
                return secretKey;
            }
            if (result instanceof KeyResult.Missing) {
                ErrorReporter reporter = ErrorReporter.INSTANCE;
                KeyStoreWrapper staleKeyStore = this.keyStore;
                Objects.requireNonNull(staleKeyStore);
                // The stale entry is deleted so that initAsymmetricKey can generate a fresh pair
                // under the same alias.
                staleKeyStore.store.deleteEntry("ExampleSecuredPreferences");
                return initAsymmetricKey(context);
            }
            // Only the three result kinds are handled, and any other kind throws.
            if (!(result instanceof KeyResult.Failure)) {
                throw new NoWhenBranchMatchedException();
            }
            ErrorReporter reporter = ErrorReporter.INSTANCE;
            // On Failure, the key store entry is left untouched and the plain loader's key is
            // returned.
            return plainSecretLoader.getSecretKey(context);
        }
        return initAsymmetricKey(context);
    }

    public final SecretKey initAsymmetricKey(Context context) throws NoSuchAlgorithmException {
        // Clears every value in the named preferences file before new state is written.
        context.getSharedPreferences("92f758baf7763fc017f305c763b590483a3d9dea19fd5702e668911d903447d4", 0).edit()
                .clear().apply();

        // Mark every entry of the state store as true
        SharedPreferences sharedPreferences = context.getSharedPreferences("SecuredPreferencesStateStore", 0);
        // Works on a snapshot of the current keys, so entries added later are not changed. For
        // example, a stored entry with value false becomes true. apply writes asynchronously.
        Map<String, ?> all = sharedPreferences.getAll();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Intrinsics.checkNotNullExpressionValue(editor, "editor");
        Iterator<String> iterator = all.keySet().iterator();
        while (iterator.hasNext()) {
            editor.putBoolean(iterator.next(), true);
        }
        editor.apply();

        // Write data with secret key asynchronously and return it immediately
        SecretKey secretKey = KeyUtils.createSecretKey();
        final class KeyPairTask extends Lambda<Object> implements Function0<Object> {
            @Override
            public Object invoke() {
                try {
                    // If generating or saving fails, the error is only reported, and this returned
                    // key is never saved by the task.
                    KeyPair pair = SecuredSecretKeyLoader.this.keyStore.generateKeyPair(context,
                            "ExampleSecuredPreferences");
                    SecretFactory secretFactory = SecuredSecretKeyLoader.this.factory;
                    Context callerContext = context;
                    PublicKey publicKey = pair.getPublic();
                    Intrinsics.checkNotNullExpressionValue(publicKey, "public");
                    PrivateKey privateKey = pair.getPrivate();
                    Intrinsics.checkNotNullExpressionValue(privateKey, "private");
                    secretFactory.saveSecretKey(callerContext, new KeyPairHolder(publicKey, privateKey), secretKey);
                } catch (Exception e) {
                    ErrorReporter.INSTANCE.report("AsymmetricSecretLoader", "failed to generate keypair", e);
                }
                return Unit.INSTANCE;
            }

            /**
             * The zero passed to the superclass is the arity of a lambda that takes no arguments.
             */
            public KeyPairTask() {
                super(0);
            }
        }
        KeyPairTask task = new KeyPairTask();
        // The thread is not joined, so the save may finish after this method returns.
        new Thread(task::invoke).start();
        return secretKey;
    }
}
