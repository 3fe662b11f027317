package cipher;

import app.crypto.CipherUtils;

import javax.crypto.BadPaddingException;
import javax.crypto.SecretKey;

/** Encrypts the app's own preference values with the secret key set up at launch (Compat.session). */
public final class CipherSession {
    private final byte[] key;

    public CipherSession(SecretKey secretKey) {
        this.key = secretKey.getEncoded();
    }

    public String encrypt(String plaintext) {
        return CipherUtils.encrypt(plaintext, key);
    }

    /** Null when the text was not encrypted under this key. */
    public String decrypt(String ciphertext) {
        try {
            return CipherUtils.decrypt(ciphertext, key);
        } catch (BadPaddingException e) {
            return null;
        }
    }
}
