/*
 * Attempts a zero-tap login by opening an authorization URI in a Custom Tab. onPostCreate first
 * calls finishWithResult(true, false, null) when there is no network or the Custom Tabs version is
 * unsupported. Otherwise it binds the Custom Tabs service with a URI built from "none" and
 * CHROME_ZERO_TAP_LOGIN. A connected service always leads to launchZeroTapLogin, and an
 * unavailable one does so only on API 26 and later. launchZeroTapLogin opens the URI and finishes
 * at once with finishWithResult(false, false, null). Cancel and error end through
 * finishWithResult, and an error also clears the login cookies first when hasNCookie reports one.
 */
package jp.co.weltalin.yconnect.sso;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import app.compat2.Formatter;

import app.account2.SsoLoginActivity;

import app.customtabs.CustomTabsConnectionCallback;
import app.customtabs.CustomTabsHelper;

import sso.login.AuthUrlBuilder;

import network.NetworkUtil;

import app.util.ValueHolder;

public class ChromeZeroTapLoginActivity extends SsoLoginActivity {
    public static final int DEFAULT_CODE;

    static {
        // Set to 0 in the static initializer.
        DEFAULT_CODE = 0;
    }

    public static void launchZeroTapLogin(ChromeZeroTapLoginActivity chromeZeroTapLoginActivity) {
        chromeZeroTapLoginActivity.hideProgress();
        // Rebuilt with the same arguments used for binding in onPostCreate.
        Uri uri = AuthUrlBuilder.buildDefaultAuthorizationUri("none", SSOLoginTypeDetail.CHROME_ZERO_TAP_LOGIN);
        CustomTabsHelper instance = CustomTabsHelper.getInstance();
        instance.openUrl(chromeZeroTapLoginActivity, CustomTabsHelper.findCustomTabsPackage(chromeZeroTapLoginActivity.getApplicationContext()), uri);
        // The activity finishes right after opening the tab and does not wait for any outcome from
        // it.
        chromeZeroTapLoginActivity.finishWithResult(false, false, null);
    }

    @Override
    public SSOLoginTypeDetail getLoginTypeDetail() {
        // Reports ZERO_TAP_LOGIN even though the authorization URI is built with
        // CHROME_ZERO_TAP_LOGIN.
        return SSOLoginTypeDetail.ZERO_TAP_LOGIN;
    }

    @Override
    public void onCancel2() {
        // Cancel is the only path here that passes true as the second argument.
        finishWithResult(true, true, null);
    }

    @Override
    public void onError(YJLoginException yJLoginException) {
        // Login cookies are cleared only when hasNCookie reports one.
        if (Formatter.hasNCookie(getApplicationContext())) {
            Formatter.clearLoginCookies(getApplicationContext());
        }
        finishWithResult(true, false, null);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The network check comes before the Custom Tabs version check, so being offline finishes
        // the activity without any binding.
        if (!NetworkUtil.isConnected(getApplicationContext())) {
            int value = ValueHolder.current.value;
            finishWithResult(true, false, null);
        } else if (CustomTabsHelper.isCustomTabsVersionSupported(getApplicationContext())) {
            Uri uri = AuthUrlBuilder.buildDefaultAuthorizationUri("none", SSOLoginTypeDetail.CHROME_ZERO_TAP_LOGIN);
            CustomTabsHelper.getInstance().bindCustomTabsService(this, uri, new CustomTabsConnectionCallback() {
                @Override
                public void onServiceUnavailable() {
                    int code = ChromeZeroTapLoginActivity.DEFAULT_CODE;
                    int value = ValueHolder.current.value;
                    // API 26 is Android 8.0; below it an unavailable service ends the activity
                    // instead of opening the tab.
                    if (Build.VERSION.SDK_INT >= 26) {
                        ChromeZeroTapLoginActivity.launchZeroTapLogin(ChromeZeroTapLoginActivity.this);
                    } else {
                        ChromeZeroTapLoginActivity.this.finishWithResult(true, false, null);
                    }
                }

                @Override
                public void onServiceConnected() {
                    int code = ChromeZeroTapLoginActivity.DEFAULT_CODE;
                    int value = ValueHolder.current.value;
                    ChromeZeroTapLoginActivity.launchZeroTapLogin(ChromeZeroTapLoginActivity.this);
                }
            });
        } else {
            int value = ValueHolder.current.value;
            finishWithResult(true, false, null);
        }
    }
}
