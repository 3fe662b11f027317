/*
 * Encrypts and decrypts UTF-8 strings with AES in CBC mode with PKCS5 padding, using a fresh
 * random 16-byte IV for each encryption. encrypt builds on toCipherPair and joins IV and cipher
 * text before Base64; both decrypt forms end in one private decrypt that turns every failure, bad
 * Base64 included, into BadPaddingException. The key helpers Base64-encode, decode or wrap raw key
 * bytes.
 */
package app.crypto;

import android.util.Base64;

import app.keystore.SecureCipher;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import jp.co.weltalin.yconnect.security.keystore.YConnectSecureException;

/**
 * AES-CBC helpers of the account storage. encrypt gives Base64(IV + cipher text) in one string; the older format keeps
 * the IV apart (CipherPair). Any failure to decrypt is reported as BadPaddingException.
 */
public final class CipherUtils {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    public static final class CipherPair {
        public final String iv;
        public final String cipherText;

        public CipherPair(String iv, String cipherText) {
            this.iv = iv;
            this.cipherText = cipherText;
        }
    }

    /**
     * A new Cipher is made per call, so no cipher state is shared between calls; the key must have
     * an AES length of 16, 24 or 32 bytes or init throws.
     */
    private static byte[] run(int mode, byte[] key, byte[] iv, byte[] input) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher.doFinal(input);
    }

    /**
     * 16 bytes matches the AES block size, which is the IV length CBC requires.
     */
    private static byte[] newIv() {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        return iv;
    }

    public static String encrypt(String plaintext, byte[] key) {
        CipherPair pair = toCipherPair(plaintext, key);
        // toCipherPair returns Base64 strings, so they are decoded back to bytes before joining;
        // e.g. a 5-byte plaintext gives 16 IV bytes plus 16 cipher bytes, 32 bytes or 44 Base64
        // characters.
        byte[] iv = Base64.decode(pair.iv, Base64.NO_WRAP);
        byte[] body = Base64.decode(pair.cipherText, Base64.NO_WRAP);
        byte[] all = new byte[iv.length + body.length];
        System.arraycopy(iv, 0, all, 0, iv.length);
        System.arraycopy(body, 0, all, iv.length, body.length);
        return Base64.encodeToString(all, Base64.NO_WRAP);
    }

    public static String decrypt(String ciphertext, byte[] key) throws BadPaddingException {
        byte[] all = decode(ciphertext);
        // At least one byte must follow the IV; with PKCS5 padding a valid body is a multiple of
        // 16 bytes, so 48 bytes split into a 16-byte IV and a 32-byte body.
        if (all.length <= 16) {
            throw new BadPaddingException("too short");
        }
        byte[] iv = new byte[16];
        byte[] body = new byte[all.length - 16];
        System.arraycopy(all, 0, iv, 0, 16);
        System.arraycopy(all, 16, body, 0, body.length);
        return decrypt(iv, body, key);
    }

    /** The older format: cipher text and IV stored apart, both Base64. */
    public static String decrypt(String ciphertext, String iv, byte[] key) throws BadPaddingException {
        return decrypt(decode(iv), decode(ciphertext), key);
    }

    private static String decrypt(byte[] iv, byte[] body, byte[] key) throws BadPaddingException {
        try {
            return new String(run(Cipher.DECRYPT_MODE, key, iv, body), StandardCharsets.UTF_8);
        } catch (BadPaddingException e) {
            throw e;
        } catch (GeneralSecurityException | RuntimeException e) {
            throw new BadPaddingException(e.getMessage());
        }
    }

    private static byte[] decode(String text) throws BadPaddingException {
        try {
            return Base64.decode(text, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            throw new BadPaddingException(e.getMessage());
        }
    }

    public static CipherPair toCipherPair(String plaintext, byte[] key) {
        byte[] iv = newIv();
        try {
            byte[] body = run(Cipher.ENCRYPT_MODE, key, iv, plaintext.getBytes(StandardCharsets.UTF_8));
            return new CipherPair(Base64.encodeToString(iv, Base64.NO_WRAP), Base64.encodeToString(body, Base64.NO_WRAP));
        } catch (GeneralSecurityException e) {
            // Encryption failures become unchecked, so encrypt and toCipherPair declare no checked
            // exception.
            throw new IllegalStateException(e);
        }
    }

    public static String encodeKey(byte[] key) {
        return Base64.encodeToString(key, Base64.NO_WRAP);
    }

    /** Null when the text is no Base64. */
    public static byte[] decodeKey(String encoded) {
        try {
            // Unlike the private decode, bad input here gives null instead of an exception.
            return Base64.decode(encoded, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** The key wrapped by the key store cipher, in Base64 (as AccountStore.getSecretKey decodes it). */
    public static String wrapKey(byte[] key, SecureCipher cipher) throws YConnectSecureException {
        // Base64.DEFAULT is used here, unlike the NO_WRAP of the other helpers, so long output may
        // carry line breaks.
        return Base64.encodeToString(cipher.encrypt(key), Base64.DEFAULT);
    }
}
