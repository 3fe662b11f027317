/*
 * Makes a new random AES key on each call from the platform's default provider, and keeps no copy.
 */
package core;

import java.security.NoSuchAlgorithmException;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public final class KeyUtils {
    /** A new random 256-bit AES key. */
    public static SecretKey createSecretKey() throws NoSuchAlgorithmException {
        KeyGenerator generator = KeyGenerator.getInstance("AES");
        generator.init(256);
        return generator.generateKey();
    }
}
