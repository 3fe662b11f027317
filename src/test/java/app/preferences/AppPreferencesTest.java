/*
 * Checks that AppPreferences, opened through PreferenceStore, keeps values encrypted apart from
 * the plain SharedPreferences file of the same name. It also checks that values are dropped once
 * STATE_STORE marks that name. Each test installs a CipherSession built from PlainSecretKeyLoader
 * on the static Compat.session, and tearDown puts back the session kept when the test object was
 * built.
 */
package app.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import app.compat.Compat;
import app.keystore.PlainSecretKeyLoader;

import cipher.CipherSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import storage.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class AppPreferencesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The session in place before the test, restored afterwards so one test's key doesn't carry
     * into the next.
     */
    private final CipherSession kept = Compat.session;

    @After
    public void tearDown() {
        Compat.session = kept;
    }

    @Test
    public void storesValuesEncryptedApartFromThePlainFileAndReadsThemBack() throws Exception {
        Compat.session = new CipherSession(new PlainSecretKeyLoader(null, 1).getSecretKey(context));
        PreferenceStore.open(context, "xml_organizer").edit()
                .putString("master_organizer_guid_key", "guid-1").putLong("t", 42L).putBoolean("b", true).commit();

        AppPreferences prefs = PreferenceStore.open(context, "xml_organizer");
        assertEquals("guid-1", prefs.getString("master_organizer_guid_key", ""));
        assertEquals(42L, prefs.getLong("t", 0L));
        assertTrue(prefs.getBoolean("b", false));
        assertEquals(0, prefs.getInt("t", 0)); // stored as a long, not an int
        // The plain SharedPreferences file of that name never receives the key t.
        assertFalse(context.getSharedPreferences("xml_organizer", Context.MODE_PRIVATE).contains("t"));
        // The raw backing map holds no plaintext copy of the stored string.
        assertFalse(prefs.prefs.getAll().toString().contains("guid-1"));
    }

    @Test
    public void dropsValuesWhenTheSecretKeyWasMadeAnew() throws Exception {
        Compat.session = new CipherSession(new PlainSecretKeyLoader(null, 1).getSecretKey(context));
        PreferenceStore.open(context, "xml_common").edit().putString("k", "v").commit();
        SharedPreferences state = context.getSharedPreferences(AppPreferences.STATE_STORE, Context.MODE_PRIVATE);
        state.edit().putBoolean("xml_common", true).commit(); // as SecuredSecretKeyLoader.initAsymmetricKey marks it

        // Opening a store whose name is marked in STATE_STORE drops the earlier value, so the
        // default comes back.
        assertEquals("", PreferenceStore.open(context, "xml_common").getString("k", ""));
        // Opening also resets the mark to false; if the key were removed instead, the default true
        // passed here would come back.
        assertFalse(state.getBoolean("xml_common", true));
    }
}
