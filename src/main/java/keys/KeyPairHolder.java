/*
 * Makes a KeyPairSource from an RSA pair for small secrets: it encrypts with the public key and
 * decrypts with the private key, using PKCS#1 v1.5 padding.
 */
package keys;

import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.PublicKey;

import javax.crypto.Cipher;

/** Wraps with the public key and unwraps with the private key of an RSA pair. */
public final class KeyPairHolder implements KeyPairSource {
    public final PublicKey publicKey;
    public final PrivateKey privateKey;

    public KeyPairHolder(PublicKey publicKey, PrivateKey privateKey) {
        this.publicKey = publicKey;
        this.privateKey = privateKey;
    }

    @Override
    public byte[] wrap(byte[] data) throws GeneralSecurityException {
        // A new Cipher is made on each call, so no cipher state is shared between calls. PKCS#1
        // v1.5 caps the input at the key size in bytes minus 11, for example 245 bytes for a
        // 2048-bit key.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        return cipher.doFinal(data);
    }

    @Override
    public byte[] unwrap(byte[] data) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        return cipher.doFinal(data);
    }
}
