package sync;

import app.customtabs.CustomTabsConnectionCallback;
import app.customtabs.CustomTabsHelper;
import android.net.Uri;

import jp.co.weltalin.yconnect.sso.browsersync.BrowserSyncActivity;

/**
 * Opens the browser-sync sign-in page in a Custom Tab once the Custom Tabs service is there; with
 * no Custom Tabs browser the sync ends as failed (-1).
 */
public class BrowserSyncTabsCallback implements CustomTabsConnectionCallback {
    private final BrowserSyncActivity target;
    private final Uri uri;

    public BrowserSyncTabsCallback(BrowserSyncActivity target, Uri uri) {
        this.target = target;
        this.uri = uri;
    }

    @Override
    public void onServiceConnected() {
        String packageName = CustomTabsHelper.findCustomTabsPackage(target.getApplicationContext());
        CustomTabsHelper.getInstance().openUrl(target, packageName, uri);
        target.chromeLaunched = true;
    }

    @Override
    public void onServiceUnavailable() {
        target.finishBrowserSync(-1);
    }
}
