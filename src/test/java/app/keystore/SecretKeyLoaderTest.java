package app.keystore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.Security;

import javax.crypto.SecretKey;

@RunWith(RobolectricTestRunner.class)
public class SecretKeyLoaderTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void plainLoaderCreatesTheKeyOnceAndLoadsItLater() throws Exception {
        SecretKey first = new PlainSecretKeyLoader(null, 1).getSecretKey(context);
        assertNotNull(first);
        assertArrayEquals(first.getEncoded(), new PlainSecretKeyLoader(null, 1).getSecretKey(context).getEncoded());
    }

    @Test
    public void securedLoaderSavesTheKeyUnderAKeyStorePairAndLoadsItLater() throws Exception {
        Security.addProvider(new FakeAndroidKeyStore());
        try {
            SecretKey first = new SecuredSecretKeyLoader(null, null, null, 7).getSecretKey(context);
            SharedPreferences saved = context.getSharedPreferences("92f758baf7763fc017f305c763b590483a3d9dea19fd5702e668911d903447d4", 0);
            for (int i = 0; i < 1000 && !saved.contains("wrapped_secret_key"); i++) {
                Thread.sleep(10); // the pair is made and the key saved on another thread
            }
            assertArrayEquals(first.getEncoded(), new SecuredSecretKeyLoader(null, null, null, 7).getSecretKey(context).getEncoded());
        } finally {
            Security.removeProvider("AndroidKeyStore");
            FakeAndroidKeyStore.PAIRS.clear();
        }
    }
}
