package jp.co.weltalin.yconnect.data.cipher;

import java.security.SecureRandom;

/** Secret keys of the account storage. */
public final class SecretKeyGenerator {
    /** A new random 128-bit AES key. */
    public static byte[] generateKey() {
        byte[] key = new byte[16];
        new SecureRandom().nextBytes(key);
        return key;
    }
}
