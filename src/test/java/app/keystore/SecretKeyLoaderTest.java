package app.keystore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
