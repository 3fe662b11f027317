/*
 * Holds process-wide shared state: a secret-key loader picked once at class load by API level,
 * plus an initialized flag and a cipher session for callers to set.
 */
package app.compat;

import android.os.Build;

import cipher.CipherSession;

import app.keystore.PlainSecretKeyLoader;
import app.keystore.SecretKeyLoader;
import app.keystore.SecuredSecretKeyLoader;

public final class Compat {

    public static final Compat INSTANCE = new Compat();

    public static final SecretKeyLoader compat;
    static {
        // API 23 (M) and later get the secured loader; older devices get the plain one.
        compat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? new SecuredSecretKeyLoader(null, null, null, 7) : new PlainSecretKeyLoader(null, 1);
    }

    public static boolean initialized = false;
    public static CipherSession session = null;
}
