/*
 * Round-trips SharedData under Robolectric. After the shared data service is bound through
 * OrganizerSignInTest and a credential is stored in AccountStore, SharedDataSaver writes the
 * snonce and token key. SharedDataFetcher then reads them back together with the credential. Each
 * start call completes its callback on the main looper, so the looper is idled before each check.
 */
package app.sharedservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import app.account.AccountStore;
import app.model.SharedData;
import app.organizer.OrganizerSignInTest;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedDataSyncTest {
    @Test
    public void savedDataIsFetchedBackFromTheServiceOfEachSdkApp() {
        Application app = RuntimeEnvironment.getApplication();
        OrganizerSignInTest.bindSharedDataService(app);
        AccountStore.getInstance().setSharedCredential(app, "CREDENTIAL");
        AtomicReference<Boolean> saved = new AtomicReference<>(false);
        new SharedDataSaver(app).start(new SharedData(null, "SNONCE", "TOKEN-KEY", null), () -> saved.set(true));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(saved.get());

        AtomicReference<SharedData> fetched = new AtomicReference<>();
        new SharedDataFetcher(app).start(fetched::set, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("CREDENTIAL", fetched.get().credential);
        assertEquals("SNONCE", fetched.get().snonce);
        assertEquals("TOKEN-KEY", fetched.get().tokenKey);
    }
}
