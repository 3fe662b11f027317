package app.keystore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.account.AccountStore;
import app.compat.Compat;
import cipher.CipherSession;
import app.mode.AppMode;
import app.organizer.OrganizerSignInTest;
import jp.co.weltalin.android.psmorganizer.CameraPermissionActivity;
import jp.co.weltalin.android.psmorganizer.MainActivity;
import jp.co.weltalin.yconnect.YJLoginManager;
import storage.PreferenceStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.crypto.SecretKey;

@RunWith(RobolectricTestRunner.class)
public class SecretKeyLoaderTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final AccountStore kept = AccountStore.instance;
    private final CipherSession keptSession = Compat.session;

    @Test
    public void plainLoaderCreatesTheKeyOnceAndLoadsItLater() throws Exception {
        SecretKey first = new PlainSecretKeyLoader(null, 1).getSecretKey(context);
        assertNotNull(first);
        assertArrayEquals(first.getEncoded(), new PlainSecretKeyLoader(null, 1).getSecretKey(context).getEncoded());
    }

    /** The next test gets the process's state back. */
    @After
    public void restoreTheProcess() {
        Compat.session = keptSession;
        AccountStore.instance = kept;
        CameraPermissionActivity.userType = null;
    }

    /** MainActivity's first start makes the key pair and saves the secret key under it on another thread: waits for it. */
    public static void awaitSavedKey(Context app) throws InterruptedException {
        SharedPreferences saved = app.getSharedPreferences("92f758baf7763fc017f305c763b590483a3d9dea19fd5702e668911d903447d4", 0);
        for (int i = 0; i < 1000 && !saved.contains("wrapped_secret_key"); i++) {
            Thread.sleep(10);
        }
    }

    /** A new process of the app on the same app data: what the process kept in memory is gone. */
    private static void newProcess() throws Exception {
        Compat.session = null;
        AccountStore.instance = null;
        Field sdkInitialized = YJLoginManager.class.getDeclaredField("sdkInitialized");
        sdkInitialized.setAccessible(true);
        sdkInitialized.set(null, false);
    }

    /**
     * From the app's start the key set-up takes the secured path: a key-store pair under "ExampleSecuredPreferences",
     * no preferences file holds a plain value. The organizer signs in; after a restart on the same app data the next
     * organizer screen finds the sign-in at once.
     */
    @Test
    public void organizerSignInSurvivesARestartOnTheKeyStore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        newProcess();
        Robolectric.buildActivity(MainActivity.class).setup();
        awaitSavedKey(app);
        OrganizerSignInTest.signIn(app, "YOUR_CLIENT_ID");
        CameraPermissionActivity.userType = AppMode.ORGANIZER;
        OrganizerSignInTest.Host host = Robolectric.buildActivity(OrganizerSignInTest.Host.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("yj-56nn6://organizerdashboard"))).setup().get();
        for (int i = 0; i < 200 && PreferenceStore.open(app, "xml_organizer").getString("master_organizer_guid_key", "").isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        assertTrue(keyStore.containsAlias("ExampleSecuredPreferences"));
        StringBuilder files = new StringBuilder();
        for (File file : new File(app.getDataDir(), "shared_prefs").listFiles()) {
            files.append(new String(Files.readAllBytes(file.toPath())));
        }
        assertFalse(files.toString(), files.indexOf(host.masterOrganizerGuid) >= 0 || files.indexOf(host.accessToken) >= 0);

        newProcess();
        Robolectric.buildActivity(MainActivity.class).setup();
        OrganizerSignInTest.Host again = Robolectric.buildActivity(OrganizerSignInTest.Host.class).setup().get();
        assertEquals(host.masterOrganizerGuid, again.masterOrganizerGuid);
        assertEquals(host.accessToken, again.accessToken);
    }
}
