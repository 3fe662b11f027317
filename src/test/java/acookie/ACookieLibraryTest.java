package acookie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;
import android.webkit.CookieManager;

import app.organizer.OrganizerSignInTest;
import core.AcookieHolder;
import java.util.Arrays;
import java.util.Collections;
import jp.co.weltalin.android.ads.acookie.YJACookieLibrary;
import jp.co.weltalin.android.psmorganizer.MainActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import standin.StandInServers;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ACookieLibraryTest {
    private static final String URL = "https://www.weltalin.co.jp/";
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("YJACOOKIELIBRARY", 0); // the app's own onCreate ran init
    }

    /** At the app's first start the launcher activity comes up and the A-cookie is looked up: into prefs and the WebView. */
    @Test
    public void appStartLooksUpCookie() throws Exception {
        StandInServers.start();
        Robolectric.buildActivity(MainActivity.class).setup();
        String value = awaitStored(null);
        assertEquals("A=" + value, YJACookieLibrary.getValueWithName());
        assertTrue(CookieManager.getInstance().getCookie(URL).contains("A=" + value));
    }

    /** The stored A-cookie is read back from SharedPreferences "YJACOOKIELIBRARY", with and without its name. */
    @Test
    public void getValueReadsStoredCookie() {
        assertNull(YJACookieLibrary.getValue());
        prefs.edit().putString("ACOOKIE_NAME", "A").putString("ACOOKIE_VALUE", "x1").commit();
        assertEquals("x1", YJACookieLibrary.getValue());
        assertEquals("A=x1", YJACookieLibrary.getValueWithName());
        prefs.edit().remove("ACOOKIE_NAME").commit();
        assertNull(YJACookieLibrary.getValueWithName());
        prefs.edit().putString("ACOOKIE_NAME", "A").putString("ACOOKIE_VALUE", "").commit();
        assertNull(YJACookieLibrary.getValueWithName());
    }

    /**
     * A stored cookie goes to prefs and, as Set-Cookie, into the WebView CookieManager; a cookie of the same name, domain
     * and path replaces the earlier one. A rejected cookie clears all and sets an 8-12 h expiry.
     */
    @Test
    public void storeMergesAndClearsCookies() {
        CookieStorage storage = AcookieHolder.updateInteractor;
        storage.prefs.open(app, "YJACOOKIELIBRARY", 0);
        CookieStorage.storeWithExpiry(storage, app, "A", "v1", Arrays.asList("A=v1; Domain=.weltalin.co.jp; Path=/", "B=b; Path=/"), 100L);
        CookieStorage.storeWithExpiry(storage, app, "A", "v2", Collections.singletonList("A=v2; Domain=.weltalin.co.jp; Path=/"), 200L);
        assertEquals("v2", prefs.getString("ACOOKIE_VALUE", null));
        assertEquals(200L, prefs.getLong("EXPIRE", 0));
        assertEquals("[\"A=v2; Domain=.weltalin.co.jp; Path=\\/\",\"B=b; Path=\\/\"]", prefs.getString("COOKIES", null));
        assertTrue(CookieManager.getInstance().getCookie(URL).contains("A=v2"));

        CookieStorage.storeWithExpiry(storage, app, "A", "", Collections.singletonList("A=v3"), 300L);
        assertNull(prefs.getString("ACOOKIE_NAME", null));
        assertNull(prefs.getString("COOKIES", null));
        long fromNow = prefs.getLong("EXPIRE", 0) - System.currentTimeMillis() / 1000;
        assertTrue(fromNow >= 8 * 3600 - 5 && fromNow <= 12 * 3600);
    }

    /** update() leaves a cookie not yet due (a fetch would fail here and clear it) and fetches one past its expiry again. */
    @Test
    public void updateKeepsFreshCookieAndFetchesExpiredOne() throws Exception {
        long expire = System.currentTimeMillis() / 1000 + 3600;
        prefs.edit().putString("ACOOKIE_VALUE", "kept").putLong("EXPIRE", expire).putInt("TYPE", 2).putString("GAID", "").commit();
        AcookieHolder.updateInteractor.update(app);
        assertEquals("kept", prefs.getString("ACOOKIE_VALUE", null));
        assertEquals(expire, prefs.getLong("EXPIRE", 0));

        StandInServers.start();
        prefs.edit().putLong("EXPIRE", 1L).commit();
        YJACookieLibrary.update();
        assertNotEquals("kept", awaitStored("kept"));
    }

    /** updateForcibly() fetches a new A-cookie even while the stored one is fresh, and keeps its pre_id. */
    @Test
    public void updateForciblyFetchesCookie() throws Exception {
        StandInServers.start();
        prefs.edit().putString("ACOOKIE_VALUE", "kept").putLong("EXPIRE", System.currentTimeMillis() / 1000 + 3600).commit();
        YJACookieLibrary.updateForcibly();
        assertNotEquals("kept", awaitStored("kept"));
        assertEquals("A", prefs.getString("ACOOKIE_NAME", null));
        assertNotNull(prefs.getString("ACOOKIE_PRE_ID", null));
    }

    /** Signed in, the forced update looks the A-cookie up with the access token (elookup) and keeps type 1 with it. */
    @Test
    public void updateForciblySignedInKeepsType() throws Exception {
        OrganizerSignInTest.signIn(app, "YOUR_CLIENT_ID");
        YJACookieLibrary.updateForcibly();
        assertNotNull(awaitStored(null));
        assertEquals(1, prefs.getInt("TYPE", -1));
    }

    /** Waits for a fetch to store a cookie other than {@code old}: EXPIRE is written last. */
    private String awaitStored(String old) throws InterruptedException {
        for (int i = 0; i < 100 && (old != null && old.equals(prefs.getString("ACOOKIE_VALUE", null))
                || prefs.getLong("EXPIRE", 0) <= System.currentTimeMillis() / 1000); i++) {
            Thread.sleep(100);
        }
        return prefs.getString("ACOOKIE_VALUE", null);
    }
}
