package jp.co.weltalin.android.psmorganizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import app.account.AccountStore;
import app.organizer.OrganizerSignInTest;
import jp.co.weltalin.yconnect.YJLoginManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import storage.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class OrganizerSettingActivityTest {

    /** The organizer's settings rows open their pages in WebviewActivity; copyright is the bundled page. */
    @Test
    public void copyrightRowOpensTheBundledPage() {
        OrganizerSettingActivity activity = Robolectric.buildActivity(OrganizerSettingActivity.class).setup().get();
        activity.findViewById(R.id.copyright_layout).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("file:///android_asset/copyright.html", next.getStringExtra("url"));
    }

    /** Signed in, the screen shows the account's id; logging out clears the stored sign-in and asks for it again. */
    @Test
    public void showsTheAccountIdAndLogsOut() throws Exception {
        // The context the screens keep statically (the first test's application when the suite shares a sandbox).
        Context app = CameraPermissionActivity.appContext;
        OrganizerSignInTest.signIn(app, "YOUR_CLIENT_ID");
        PreferenceStore.open(app, "xml_organizer").edit().putString("master_organizer_guid_key", "ORG0001").commit();
        // What the organizer screens' token refresh does after sign-in.
        YJLoginManager.getInstance().fetchUserInfo(app);

        OrganizerSettingActivity activity = Robolectric.buildActivity(OrganizerSettingActivity.class).setup().get();
        assertEquals("organizer1", ((TextView) activity.findViewById(R.id.yahoo_japan_id_textview)).getText().toString());
        activity.findViewById(R.id.logout_layout).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(AccountStore.getInstance().getCurrentAccountId(app));
        assertEquals("", PreferenceStore.open(app, "xml_organizer").getString("master_organizer_guid_key", ""));
        assertEquals(200, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        AccountStore.getInstance().clearSharedCredential(app);
        AccountStore.getInstance().clearSharedTokenKey(app);
    }
}
