/*
 * Attempts a login that needs no user input and ends through finishWithResult from the base
 * activity. onPostCreate fetches shared data. A stored credential starts a suggest login, and
 * success there runs authorization. With no credential, the code opens the authorization URI in a
 * Custom Tab, but only when the manager enables this and the installed browser supports it. No
 * network, a login error, an error, a cancel or a disabled fallback each pass true as the first
 * flag; within this class only launchChromeZeroTap passes false. Only the cancel path sets the
 * second flag true.
 */
package jp.co.weltalin.yconnect.sso;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import app.customtabs.CustomTabsConnectionCallback;
import app.customtabs.CustomTabsHelper;

import app.compat2.Formatter;

import jp.co.weltalin.yconnect.YJLoginManager;

import app.util.ValueHolder;

import sso.login.AuthUrlBuilder;
import sso.login.LoginLauncher;
import sso.login.LoginListener;

import app.account2.AuthorizationHandler;
import app.account2.SsoLoginActivity;

import network.NetworkUtil;

import app.sharedservice.FetchCallback;
import app.sharedservice.SharedDataFetcher;

import app.model.SharedData;

public class ZeroTapLoginActivity extends SsoLoginActivity implements LoginListener {
    public static final int NO_ERROR_CODE;

    static {
        NO_ERROR_CODE = 0;
    }

    @Override public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Checked before any fetch, so an offline device ends at once with the same flags as other
        // failures.
        if (!NetworkUtil.isConnected(getApplicationContext())) {
            int level = ValueHolder.current.value;
            finishWithResult(true, false, null);
            return;
        }

        new SharedDataFetcher(getApplicationContext()).start(new FetchCallback() {
            @Override public void onFetched(SharedData sharedData) {
                // The snonce is saved on the shared manager whenever present, whether or not a
                // credential is also there.
                if (sharedData != null && !TextUtils.isEmpty(sharedData.snonce)) {
                    YJLoginManager.getInstance().extraValue = sharedData.snonce;
                }
                if (sharedData != null && !TextUtils.isEmpty(sharedData.credential)) {
                    LoginLauncher loginLauncher = new LoginLauncher();
                    // This activity is its own listener, so the login outcome comes back through
                    // the LoginListener methods below.
                    loginLauncher.listener = ZeroTapLoginActivity.this;
                    loginLauncher.startSuggestLogin(ZeroTapLoginActivity.this, sharedData.credential, sharedData.snonce, SSOLoginTypeDetail.ZERO_TAP_LOGIN);
                } else {
                    Activity activity = ZeroTapLoginActivity.this;
                    // The fallback needs both the manager setting and a supported Custom Tabs
                    // version; if either is false, the login ends as a failure.
                    boolean enableFallback = YJLoginManager.getInstance().getEnableChromeZeroTapLogin() && CustomTabsHelper.isCustomTabsVersionSupported(activity.getApplicationContext());
                    if (!enableFallback) {
                        int level = ValueHolder.current.value;
                        ZeroTapLoginActivity.this.finishWithResult(true, false, null);
                    } else {
                        Uri zeroTapAuthorizationUri = AuthUrlBuilder.buildDefaultAuthorizationUri("none", SSOLoginTypeDetail.CHROME_ZERO_TAP_LOGIN);
                        // Binding is tried first. On API 26 and newer, an unavailable service
                        // still leads to opening the tab; older versions give up with a failure.
                        CustomTabsHelper.getInstance().bindCustomTabsService(ZeroTapLoginActivity.this, zeroTapAuthorizationUri, new CustomTabsConnectionCallback() {
                            @Override public void onServiceUnavailable() {
                                int level = ValueHolder.current.value;
                                if (Build.VERSION.SDK_INT >= 26) {
                                    ZeroTapLoginActivity.launchChromeZeroTap(ZeroTapLoginActivity.this);
                                } else {
                                    ZeroTapLoginActivity.this.finishWithResult(true, false, null);
                                }
                            }

                            @Override public void onServiceConnected() {
                                int level = ValueHolder.current.value;
                                ZeroTapLoginActivity.launchChromeZeroTap(ZeroTapLoginActivity.this);
                            }
                        });
                    }
                }
            }
        }, 2);
    }

    @Override public void onLoginSuccess() {
        // Continues a successful suggest login by running authorization with the same "none"
        // argument and ZERO_TAP_LOGIN type, passing this activity as both of the first two
        // arguments.
        new AuthorizationHandler(this, this, "none", SSOLoginTypeDetail.ZERO_TAP_LOGIN).authorize();
    }

    @Override public void onLoginError(final String error_code) {
        // The error code is not used; every login error ends the same way.
        finishWithResult(true, false, null);
    }

    @Override public void onError(YJLoginException exception) {
        // Login cookies are cleared only when the check finds one; the activity then finishes as a
        // failure either way.
        if (Formatter.hasNCookie(getApplicationContext())) {
            Formatter.clearLoginCookies(getApplicationContext());
        }
        finishWithResult(true, false, null);
    }

    @Override public void onCancel2() {
        // The only path here that sets the second flag true.
        finishWithResult(true, true, null);
    }

    /**
     * Reports the login type to the base activity; it stays ZERO_TAP_LOGIN even when the Custom
     * Tab fallback is taken.
     */
    @Override public SSOLoginTypeDetail getLoginTypeDetail() {
        return SSOLoginTypeDetail.ZERO_TAP_LOGIN;
    }

    /**
     * Opens the authorization URI in a Custom Tab, then finishes with the first argument false.
     * Every failure path in this class passes true instead. hideProgress runs before the
     * tab opens.
     */
    public static void launchChromeZeroTap(ZeroTapLoginActivity activity) {
        activity.hideProgress();
        // The URI is rebuilt with the same arguments used for the binding call, so the direct
        // launch on API 26 and newer opens an identical URI.
        Uri zeroTapAuthorizationUri = AuthUrlBuilder.buildDefaultAuthorizationUri("none", SSOLoginTypeDetail.CHROME_ZERO_TAP_LOGIN);
        // Opens the tab with whichever package findCustomTabsPackage picks for this device.
        CustomTabsHelper.getInstance().openUrl(activity, CustomTabsHelper.findCustomTabsPackage(activity.getApplicationContext()), zeroTapAuthorizationUri);
        activity.finishWithResult(false, false, null);
    }
}
