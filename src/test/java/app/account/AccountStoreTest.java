/*
 * Exercises AccountStore under Robolectric in three parts. First it saves, reads and clears the
 * tokens of the current account, and checks that no token or id is stored as plain text. Then it
 * runs the migration step from version 5 to 6, which brings per-account legacy data into the
 * store's account map. Last, it checks that the secret key is unwrapped through the Android key
 * store, and replaced and kept once the key pair there is gone.
 */
package app.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.crypto.CipherUtils;
import app.keystore.CipherFactory;
import app.prefs.CommonSecretPrefs;
import app.prefs.ScopedSecretPrefs;

import java.security.KeyStore;
import java.util.Arrays;

import jp.co.weltalin.yconnect.data.cipher.SecretKeyGenerator;

import oauth.Token;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountStoreTest {
    /**
     * Key in CommonSecretPrefs under which the wrapped common secret key is stored, as written in
     * the third test.
     */
    private static final String COMMON_SECRET_KEY = "652a729adf0f235c3bd446f03de8c0bf9d98bc22cba56bfbc9460fd96bdc5bc8";
    private final Context context = RuntimeEnvironment.getApplication();
    private final AccountStore store = new AccountStore();

    @Test
    public void savesReadsAndClearsTheTokensOfTheCurrentAccountEncrypted() {
        store.migrateIfNeeded(context); // a fresh install goes straight to version 6
        assertEquals(6, new CommonSecretPrefs(context).getMigrationVersion());
        store.saveCurrentAccountId(context, "yid1");
        store.saveAccessToken(context, "yid1", new Token("ACCESS-1", 1700000000L, "REFRESH-1"));
        store.saveIdToken(context, "yid1", "ID-TOKEN-1");

        Token token = store.getCurrentAccessToken(context);
        assertEquals("ACCESS-1", token.accessToken);
        assertEquals("REFRESH-1", token.refreshToken);
        assertEquals(1700000000L, token.expiresAt);
        assertEquals("ID-TOKEN-1", store.getCurrentIdToken(context));
        assertEquals(Arrays.asList("yid1"), store.getAccountIdList(context));
        // Joins the raw contents of two prefs files into one string, so the next check can search
        // them for plain text.
        String files = context.getSharedPreferences("d9e396d683af4a394e2a36d34b930c071eb653395296d6b204e893b76941728", 0).getAll()
                + "" + new CommonSecretPrefs(context).prefs.getAll();
        // Neither the tokens nor the account id may appear in readable form.
        assertFalse(files.contains("ACCESS-1") || files.contains("ID-TOKEN-1") || files.contains("yid1"));

        // Clearing the access token makes the current-account lookup return null.
        store.clearAccessToken(context, "yid1");
        assertNull(store.getCurrentAccessToken(context));
        // The account is removed as "YID1" although it was saved as "yid1", and the list still
        // ends up empty, so ids are expected to match without regard to case.
        store.removeAccount(context, "YID1");
        assertTrue(store.getAccountIdList(context).isEmpty());
    }

    @Test
    public void version6MovesEachAccountOfTheCommaListIntoTheKeyMap() throws Exception {
        // Taken first, so the legacy token below is encrypted with the same key the migration
        // later decrypts with.
        byte[] key = store.getSecretKey(context);
        // Marks the data as version 5, so migrateIfNeeded runs the step to version 6.
        new CommonSecretPrefs(context).prefs.edit().putInt("migration_version", 5).commit();
        store.saveAccountIds(context, Arrays.asList("yid1", "yid2"));
        ScopedSecretPrefs legacy = new ScopedSecretPrefs(context, "yid1");
        // Writes yid1's ID token encrypted into its per-account prefs under keyFourth, where the
        // migration picks it up; yid2 gets no token.
        legacy.putEncrypted("ID-TOKEN-1", key, legacy.keyFourth);

        store.migrateIfNeeded(context);

        assertEquals(6, new CommonSecretPrefs(context).getMigrationVersion());
        assertEquals(Arrays.asList("yid1", "yid2"), store.getAccountIdList(context));
        assertEquals("ID-TOKEN-1", store.getIdToken(context, "yid1"));
        // The per-account file of yid1 is expected to be emptied once its data has moved.
        assertTrue(context.getSharedPreferences("YConnectSecret4yid1", 0).getAll().isEmpty());
    }

    @Test
    public void secretKeyIsUnwrappedByTheKeyStoreAndReplacedWhenItCannotBe() throws Exception {
        byte[] key = SecretKeyGenerator.generateKey();
        CommonSecretPrefs common = new CommonSecretPrefs(context);
        // Stores the key wrapped by CipherFactory's cipher and marks the key store migration as
        // done, so getSecretKey is expected to unwrap this value rather than make a new key.
        common.prefs.edit().putString(COMMON_SECRET_KEY, CipherUtils.wrapKey(key, CipherFactory.create(context)))
                .putBoolean("keystore_migrated", true).commit();
        assertArrayEquals(key, new AccountStore().getSecretKey(context));

        store.saveCurrentAccountId(context, "yid1");
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        keyStore.deleteEntry("YConnectSecretKey"); // the key store lost its pair
        // A new instance, as after a restart, so getSecretKey starts again from what is stored.
        AccountStore restarted = new AccountStore();
        // With the key pair gone, the stored wrapped key cannot be unwrapped, so a new key comes
        // back. Data encrypted under the old key, such as the current account id, then reads as
        // null.
        byte[] replaced = restarted.getSecretKey(context);
        assertFalse(Arrays.equals(key, replaced));
        assertNull(restarted.getCurrentAccountId(context));
        assertArrayEquals(replaced, new AccountStore().getSecretKey(context)); // wrapped anew and kept
    }
}
