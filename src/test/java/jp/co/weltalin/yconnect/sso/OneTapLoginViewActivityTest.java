package jp.co.weltalin.yconnect.sso;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import app.account.AccountStore;
import jp.co.weltalin.yconnect.YJLoginManager;
import jp.co.weltalin.yconnect.sdk.SharedDataService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OneTapLoginViewActivityTest {
    /** The app's sign-in entry: with no user shared by another app it goes on to the sign-in screen. */
    @Test
    public void opensTheSignInScreenWithoutASharedUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        YJLoginManager.getInstance().initialize(app, "cid", "yj-56nn6://organizerdashboard");
        AccountStore.getInstance().clearSharedCredential(app); // another test's sign-in may have left its user shared
        // The host's part: binding the app's own shared-data service gives its binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SharedDataService.class),
                Robolectric.setupService(SharedDataService.class).onBind(null));
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        YJLoginManager.getInstance().launchOneTapLogin(caller, 200);
        Intent started = shadowOf(caller).getNextStartedActivity();
        OneTapLoginViewActivity view = Robolectric.buildActivity(OneTapLoginViewActivity.class, started).setup().get();
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(view).getNextStartedActivity();
        }
        assertEquals(OneTapLoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
