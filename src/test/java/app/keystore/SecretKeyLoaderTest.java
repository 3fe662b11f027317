package app.keystore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.SharedPreferences;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.compat.Compat;
import jp.co.weltalin.android.psmorganizer.MainActivity;
import keystore.KeyStoreWrapper;
import storage.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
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

    /**
     * MainActivity sets up the key: at the first start a new key-store pair and a secret key saved under it; at the next
     * start (a new process: no session) the same key, so the encrypted store reads back what it wrote.
     */
    @Test
    public void encryptedPreferencesReadBackAfterARestart() throws Exception {
        Security.addProvider(new FakeAndroidKeyStore());
        // Compat's loader may have been made (no key store) before the fake came in: it gets the fake's store
        KeyStoreWrapper wrapper = ((SecuredSecretKeyLoader) Compat.compat).keyStore;
        Field store = KeyStoreWrapper.class.getField("store");
        Object hostStore = store.get(wrapper);
        store.setAccessible(true);
        store.set(wrapper, new KeyStoreWrapper("AndroidKeyStore").store);
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            PreferenceStore.open(context, "xml_organizer").edit().putString("master_organizer_guid_key", "guid-1").commit();
            SharedPreferences saved = context.getSharedPreferences("92f758baf7763fc017f305c763b590483a3d9dea19fd5702e668911d903447d4", 0);
            for (int i = 0; i < 1000 && !saved.contains("wrapped_secret_key"); i++) {
                Thread.sleep(10); // the pair is made and the key saved on another thread
            }
            Compat.session = null;
            Robolectric.buildActivity(MainActivity.class).setup();
            assertEquals("guid-1", PreferenceStore.open(context, "xml_organizer").getString("master_organizer_guid_key", ""));
            assertFalse(context.getSharedPreferences("SecuredPreferences_xml_organizer", 0).getAll().toString().contains("guid-1"));
        } finally {
            store.set(wrapper, hostStore);
            Security.removeProvider("AndroidKeyStore");
            FakeAndroidKeyStore.PAIRS.clear();
            Compat.session = null;
            Compat.initialized = false;
        }
    }
}
