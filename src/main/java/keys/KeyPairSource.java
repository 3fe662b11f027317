package keys;

import java.security.GeneralSecurityException;

/** Wraps a secret key's bytes for storage and unwraps them again. */
public interface KeyPairSource {
    byte[] wrap(byte[] data) throws GeneralSecurityException;

    byte[] unwrap(byte[] data) throws GeneralSecurityException;
}
