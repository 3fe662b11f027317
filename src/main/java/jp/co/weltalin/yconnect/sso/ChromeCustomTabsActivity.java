/*
 * Opens a URL, passed as the "EXTRA_URL" string extra, in a Custom Tab and closes itself once the
 * user comes back. onCreate parses the URL into url and binds the Custom Tabs service, and both
 * callback outcomes call openCustomTab. That method launches the tab only when a Custom Tabs
 * package is found, and then sets customTabOpened. onResume reads the flag, so the first resume
 * before the launch keeps the activity while the resume after returning from the tab finishes it.
 * url must be set before openCustomTab runs, or it throws the uninitialized-property error.
 */
package jp.co.weltalin.yconnect.sso;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import android.app.Activity;

import app.customtabs.CustomTabsConnectionCallback;
import app.customtabs.CustomTabsHelper;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ChromeCustomTabsActivity extends Activity {
    public static final ChromeCustomTabsCompanion Companion = new ChromeCustomTabsCompanion((DefaultConstructorMarker) null);
    /**
     * Stays false when no Custom Tabs package is found, in which case the activity is not closed
     * by onResume.
     */
    public boolean customTabOpened;
    public Uri url;

    public static final class ChromeCustomTabsCompanion {
        public ChromeCustomTabsCompanion(DefaultConstructorMarker constructorMarker) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Parsed from the launching Intent's "EXTRA_URL" extra.
        Uri parse = Uri.parse(getIntent().getStringExtra("EXTRA_URL"));
        Intrinsics.checkNotNullExpressionValue(parse, "Uri.parse(intent.getStringExtra(EXTRA_URL))");
        this.url = parse;
        CustomTabsHelper instance = CustomTabsHelper.getInstance();
        Context applicationContext = getApplicationContext();
        Uri uri = this.url;
        if (uri != null) {
            // Binding uses the application context rather than the activity.
            instance.bindCustomTabsService(applicationContext, uri, new CustomTabsConnectionCallback() {
                @Override
                public void onServiceUnavailable() {
                    // An unavailable service still tries to open the tab, and openCustomTab's own
                    // package check decides whether anything launches.
                    ChromeCustomTabsActivity.openCustomTab(ChromeCustomTabsActivity.this);
                }

                @Override
                public void onServiceConnected() {
                    ChromeCustomTabsActivity.openCustomTab(ChromeCustomTabsActivity.this);
                }
            });
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("url");
            throw null;
        }
    }

    // Once the tab has been opened, coming back to this activity closes it
    @Override
    public void onResume() {
        super.onResume();
        if (this.customTabOpened) {
            finish();
        }
    }

    /**
     * Static so that the anonymous callback can pass the enclosing activity explicitly.
     */
    public static final void openCustomTab(ChromeCustomTabsActivity chromeCustomTabsActivity) {
        String findCustomTabsPackage = CustomTabsHelper.findCustomTabsPackage(chromeCustomTabsActivity.getApplicationContext());
        if (findCustomTabsPackage != null) {
            CustomTabsHelper instance = CustomTabsHelper.getInstance();
            Uri uri = chromeCustomTabsActivity.url;
            if (uri == null) {
                Intrinsics.throwUninitializedPropertyAccessException("url");
                throw null;
            }
            instance.launchCustomTab(chromeCustomTabsActivity, findCustomTabsPackage, uri, null);
            // Set after the launch so that the next onResume, on return from the tab, finishes the
            // activity.
            chromeCustomTabsActivity.customTabOpened = true;
        }
    }
}
