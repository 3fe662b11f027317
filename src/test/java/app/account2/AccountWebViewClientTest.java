package app.account2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import jp.co.weltalin.yconnect.sso.AccountManagementWebActivity;
import jp.co.weltalin.yconnect.sso.IssueRefreshTokenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AccountWebViewClientTest {
    @Test
    public void loginPagesGoToTheRefreshTokenScreenOtherLinksToTheBrowser() {
        AccountManagementWebActivity activity = Robolectric.buildActivity(AccountManagementWebActivity.class).setup().get();
        AccountWebViewClient client = new AccountWebViewClient(activity);
        WebView view = new WebView(activity);
        ShadowActivity shadow = shadowOf(activity);

        assertTrue(client.shouldOverrideUrlLoading(view,
                "https://login.weltalin.co.jp/config/login?.done=https%3A%2F%2Faccount.edit.example%2Fdone"));
        ShadowActivity.IntentForResult login = shadow.getNextStartedActivityForResult();
        assertEquals(100, login.requestCode);
        assertEquals(IssueRefreshTokenActivity.class.getName(), login.intent.getComponent().getClassName());
        shadow.clearNextStartedActivities();

        assertTrue(client.shouldOverrideUrlLoading(view, "https://login.weltalin.co.jp/config/login?logout=1"));
        Intent browser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://login.weltalin.co.jp/config/login?logout=1", browser.getDataString());

        assertFalse(client.shouldOverrideUrlLoading(view, "about:blank"));
        assertNull(shadow.getNextStartedActivity());
    }
}
