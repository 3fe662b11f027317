/*
 * Hosts a WebView, inflated from this activity's layout, that loads a fixed account-management
 * page with cookies and JavaScript enabled and uses an AccountWebViewClient built with this
 * activity. A result returning under request code 100 decides what happens next: a
 * LoginResult.Success carrying a service URL is loaded into the same WebView, while cancellation,
 * a Failure or an unreadable result closes the activity. Every lookup of the WebView goes through
 * getCachedView, so onCreate, onActivityResult and onResume share one cached view instance.
 */
package jp.co.weltalin.yconnect.sso;

import kotlin.jvm.internal.Intrinsics;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import app.compat2.Formatter;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.HashMap;

import app.account2.AccountWebViewClient;

import jp.co.weltalin.android.psmorganizer.R;

public final class AccountManagementWebActivity extends FragmentActivity {
    public static final AccountManagementWebCompanion Companion = new AccountManagementWebCompanion((DefaultConstructorMarker) null);
    /**
     * Created lazily by getCachedView and keyed by view id.
     */
    public HashMap viewCache;

    public static final class AccountManagementWebCompanion {
        public AccountManagementWebCompanion(DefaultConstructorMarker constructorMarker) {
        }
    }

    // Looks a view up once and keeps it for later calls
    public View getCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        // A null entry counts as a miss, so an id that findViewById cannot resolve is stored as
        // null and looked up again on every call.
        View view = (View) this.viewCache.get(id);
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(id);
        this.viewCache.put(id, findViewById);
        return findViewById;
    }

    public AccountManagementWebActivity() {
        // Passing the layout id makes the superclass set the content view inside super.onCreate,
        // so no view lookup may happen before that call.
        super(R.layout.appsso_account_management_web);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are ignored apart from the superclass handling.
        if (requestCode == 100) {
            if (resultCode == RESULT_CANCELED) {
                finish();
                return;
            }
            // fromIntent turns the returned Intent into a LoginResult, and a null result closes
            // the activity.
            LoginResult result = LoginResult.Companion.fromIntent(data);
            if (result != null) {
                if (result instanceof LoginResult.Success) {
                    String str = ((LoginResult.Success) result).serviceUrl;
                    // A Success without a service URL leaves the current page showing and keeps
                    // the activity open.
                    if (str != null) {
                        ((WebView) getCachedView(R.id.appsso_webview)).loadUrl(str);
                        return;
                    }
                    return;
                } else if (result instanceof LoginResult.Failure) {
                    finish();
                    return;
                }
            } else {
                finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The superclass call comes first because it inflates the layout that holds the WebView.
        super.onCreate(savedInstanceState);
        Formatter.enableCookies((WebView) getCachedView(R.id.appsso_webview), true);
        WebView webView = (WebView) getCachedView(R.id.appsso_webview);
        Intrinsics.checkNotNullExpressionValue(webView, "it");
        // Style 0 is SCROLLBARS_INSIDE_OVERLAY, which draws the scroll bars over the content.
        webView.setScrollBarStyle(0);
        WebSettings settings = webView.getSettings();
        Intrinsics.checkNotNullExpressionValue(settings, "webViewSettings");
        settings.setJavaScriptEnabled(true);
        // Overview mode, a wide viewport and an initial scale of 100 percent together show the
        // page at its own viewport width without extra zoom.
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        webView.setInitialScale(100);
        webView.loadUrl("https://account.edit.site.example/manage_auth_device");
        // The client receives this activity so that its page callbacks can act on it.
        webView.setWebViewClient(new AccountWebViewClient(this));
    }

    @Override
    public void onResume() {
        // resumeTimers acts on every WebView in the process, not only this one.
        super.onResume();
        ((WebView) getCachedView(R.id.appsso_webview)).resumeTimers();
    }
}
