/*
 * Shows one of three setup states (registered, unregistered, failed) and lets the user start
 * registration. A fresh create launches FidoSignActivity. Its result comes back through
 * onActivityResult, keyed by request code, as does FidoRegisterActivity's result from the setup
 * button. Each result ends in a show method or in an ErrorDialogFragment, whose button callbacks
 * are keyed by dialog code. settingStatus and the user id seen at first open are saved in the
 * instance state and restored in onPostCreate. When the screen closes by the back key or a
 * confirmed dialog 202, finishWithLoginChange sets a result telling the caller whether the
 * signed-in user changed.
 */
package jp.co.weltalin.yconnect.sso;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.account2.ErrorDialogFragment;
import app.account2.LoginTracker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import jp.co.weltalin.android.psmorganizer.R;
import jp.co.weltalin.yconnect.YJLoginManager;
import jp.co.weltalin.yconnect.core.ult.YConnectUlt;
import jp.co.weltalin.yconnect.sso.fido.FidoRegisterActivity;
import jp.co.weltalin.yconnect.sso.fido.FidoRegisterException;
import jp.co.weltalin.yconnect.sso.fido.FidoSignActivity;
import jp.co.weltalin.yconnect.sso.fido.FidoSignException;

import app.analytics.StringPair;
import app.customtabs.CustomTabsHelper;
import kotlin.jvm.internal.DefaultConstructorMarker;
import http.HttpCache;
import kotlin.collections.CollectionsKt;
import network.NetworkUtil;

public final class AccountManagementActivity extends FragmentActivity implements ErrorDialogFragment.ErrorDialogListener {
    public static final AccountManagementCompanion Companion;
    public static final HttpCache deviceListLinkData;
    public static final HttpCache helpLinkData;
    public static final HttpCache registerLinkData;
    public HashMap _$_findViewCache;
    /**
     * User id captured when the screen first opened. finishWithLoginChange compares it with the
     * current id, and onSaveInstanceState keeps it across recreation.
     */
    public String savedLoginState;
    /**
     * Null until a show method runs. It is saved in onSaveInstanceState so onPostCreate can redraw
     * the same state after recreation.
     */
    public SettingStatus settingStatus;
    public final YJLoginManager loginManager;

    /**
     * onPostCreate switches on the ordinal (0 registered, 1 unregistered, 2 failure), so
     * reordering these constants changes which state is restored.
     */
    public enum SettingStatus {
        REGISTERED,
        UNREGISTERED,
        FAILURE
    }

    public static final class AccountManagementCompanion {
        public AccountManagementCompanion(DefaultConstructorMarker marker) {
        }
    }

    static {
        // Each link cache gets exactly one StringPair here. sendSlkLink reads only the first pair,
        // and CollectionsKt.first throws on an empty list.
        final HttpCache register = new HttpCache("contents");
        ((List) register.slkPosList).add(new StringPair("register", "0"));
        registerLinkData = register;
        final HttpCache deviceList = new HttpCache("contents");
        ((List) deviceList.slkPosList).add(new StringPair("device_list", "0"));
        deviceListLinkData = deviceList;
        final HttpCache help = new HttpCache("contents");
        ((List) help.slkPosList).add(new StringPair("help", "0"));
        helpLinkData = help;
    }

    /**
     * Passing the layout id to the FragmentActivity constructor makes androidx inflate it as the
     * content view. That is why the show methods and onResume find their widgets without a
     * setContentView call.
     */
    public AccountManagementActivity() {
        super(R.layout.appsso_account_management);
        YJLoginManager instance = YJLoginManager.getInstance();
        this.loginManager = instance;
    }

    static {
        Companion = new AccountManagementCompanion(null);
    }

    /**
     * Looks up a view once and serves later calls from the map. A null lookup is stored too, but
     * since get then returns null, the lookup is simply repeated on the next call.
     */
    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap<>();
        }
        View view = (View) this._$_findViewCache.get(i);
        if (view == null) {
            view = findViewById(i);
            this._$_findViewCache.put(i, view);
        }
        return view;
    }

    /**
     * Sends a tracking event built from the cache's sec and its first StringPair. It only does so
     * when the login manager has a notification listener and all three strings are non-null;
     * otherwise it does nothing.
     */
    public static final void sendSlkLink(AccountManagementActivity activity, HttpCache httpCache) {
        if (activity.loginManager.getNotification() != null) {
            final String string = httpCache.sec;
            if (string != null) {
                final String str = ((StringPair) CollectionsKt.first((List) httpCache.slkPosList)).first;
                if (str != null) {
                    final String string2 = ((StringPair) CollectionsKt.first((List) httpCache.slkPosList)).second;
                    if (string2 != null) {
                        final LoginTracker notification = activity.loginManager.getNotification();
                        Objects.requireNonNull(notification);
                        notification.trackEvent(string, str, string2);
                    }
                }
            }
        }
    }

    /**
     * Sets RESULT_OK (-1) with a flag that is true when the current user id differs from the one
     * captured in onPostCreate; Objects.equals treats two nulls as unchanged. It only sets the
     * result: onPositiveClick finishes afterwards, and onKeyUp leaves closing to the default back
     * handling.
     */
    public final void finishWithLoginChange() {
        final boolean changed = !Objects.equals(this.savedLoginState, this.loginManager.getCurrentUserId(this.getApplicationContext()));
        final Intent intent = new Intent();
        intent.putExtra("jp.co.weltalin.yconnect.EXTRA_IS_CHANGED_LOGIN_STATUS", changed);
        this.setResult(-1, intent);
    }

    /**
     * Returns before logging anything when no notification listener is set. Otherwise it logs the
     * given screen name together with whether a valid token is present.
     */
    public final void sendAccountScreenLog(final String s) {
        if (this.loginManager.getNotification() == null) {
            return;
        }
        YConnectUlt.logScreen("configuration", YJLoginManager.hasValidToken(this), s, "new");
        final ArrayList<HttpCache> list = new ArrayList<HttpCache>();
        list.add(AccountManagementActivity.deviceListLinkData);
        list.add(AccountManagementActivity.helpLinkData);
        if (!Objects.equals(s, "account_management_registered")) {
            list.add(AccountManagementActivity.registerLinkData);
        }
        Objects.requireNonNull(this.loginManager.getNotification());
    }

    /**
     * Each show method sets the setup button and status text, logs the screen, then records
     * settingStatus. Only the registered state hides the button.
     */
    public final void showRegistered() {
        final Button button = (Button) this._$_findCachedViewById(R.id.appsso_button_setting);
        button.setVisibility(View.GONE);
        final TextView textView = (TextView) this._$_findCachedViewById(R.id.appsso_textview_setting_status);
        textView.setText("\u8a2d\u5b9a\u6e08\u307f");
        this.sendAccountScreenLog("account_management_registered");
        this.settingStatus = SettingStatus.REGISTERED;
    }

    public final void showAuthFailed() {
        final Button button = (Button) this._$_findCachedViewById(R.id.appsso_button_setting);
        button.setVisibility(View.VISIBLE);
        final TextView textView = (TextView) this._$_findCachedViewById(R.id.appsso_textview_setting_status);
        textView.setText("\u8a8d\u8a3c\u5931\u6557");
        this.sendAccountScreenLog("account_management_failed");
        this.settingStatus = SettingStatus.FAILURE;
    }

    public final void showUnregistered() {
        final Button button = (Button) this._$_findCachedViewById(R.id.appsso_button_setting);
        button.setVisibility(View.VISIBLE);
        final TextView textView = (TextView) this._$_findCachedViewById(R.id.appsso_textview_setting_status);
        textView.setText("\u672a\u8a2d\u5b9a");
        this.sendAccountScreenLog("account_management_unregistered");
        this.settingStatus = SettingStatus.UNREGISTERED;
    }

    /**
     * Request code 101 routes the register result to its branch in onActivityResult. That branch
     * can also lead back here through a successful re-login (code 103).
     */
    public final void startFidoRegister() {
        final FidoRegisterActivity.RegisterCompanion companion = FidoRegisterActivity.Companion;
        final Context applicationContext = this.getApplicationContext();
        this.startActivityForResult(companion.createIntent(applicationContext, null, true), 101);
    }

    /**
     * Request code 102 routes the sign result to onActivityResult. The sign check runs on a fresh
     * create and again when dialog 203 is confirmed.
     */
    public final void startFidoSign() {
        final FidoSignActivity.Companion companion = FidoSignActivity.Companion;
        final Context applicationContext = this.getApplicationContext();
        this.startActivityForResult(companion.createIntent(applicationContext, null, true, "login"), 102);
    }

    // Disables the view for a second to ignore repeated taps.
    public final void checkRepeate(final View view) {
        view.setEnabled(false);
        // Handler() binds to the calling thread's looper. These calls come from click listeners on
        // the main thread, so the view is re-enabled on that thread.
        new Handler().postDelayed(new CheckRepeateTask(view), 1000L);
    }

    @Override
    public void onCancelled(final ErrorDialogFragment errorDialogFragment) {
        // Only dialog 202 reacts to cancel, by closing the screen; this path finishes without
        // calling finishWithLoginChange.
        final ErrorDialogFragment.ErrorDialogConfig errorDialogConfig = errorDialogFragment.getErrorDialogConfig();
        if (errorDialogConfig != null && errorDialogConfig.requestCode == 202) {
            this.finish();
        }
    }

    /**
     * No dialog here has a negative action.
     */
    @Override
    public void onNegativeClick(final ErrorDialogFragment errorDialogFragment) {
    }

    @Override
    public void onPositiveClick(final ErrorDialogFragment errorDialogFragment) {
        // Dialog codes 200, 201, 205, 206 and 207 fall to default and take no action here.
        switch (errorDialogFragment.getErrorDialogConfig().requestCode) {
            default:
                break;
            case 202:
                this.finishWithLoginChange();
                this.finish();
                break;
            // Dialog 204 opens a fixed URL in ChromeCustomTabsActivity. Its return, as code 104,
            // is handled together with code 100 in onActivityResult.
            case 204: {
                final Application application = this.getApplication();
                final Intent intent = new Intent(application, ChromeCustomTabsActivity.class);
                intent.putExtra("EXTRA_URL", "https://account.edit.weltalin.co.jp/manage_auth_device");
                this.startActivityForResult(intent, 104);
                break;
            }
            // Dialog 203 re-runs the sign check so the displayed state is refreshed.
            case 203:
                this.startFidoSign();
                break;
        }
    }

    @Override
    public void onActivityResult(final int n, final int n2, final Intent intent) {
        super.onActivityResult(n, n2, intent);
        // Request codes: 100 web activity, 101 register, 102 sign, 103 re-login, 104 custom tab.
        // Any other code is ignored.
        switch (n) {
            default:
                break;
            case 102: {
                // A missing sign result counts as an authentication failure and skips the dialog
                // paths below.
                final LoginResult fromIntent = LoginResult.Companion.fromIntent(intent);
                if (fromIntent == null) {
                    this.showAuthFailed();
                    return;
                }
                if (fromIntent instanceof LoginResult.Success) {
                    this.showRegistered();
                    break;
                }
                if (fromIntent instanceof LoginResult.Failure) {
                    final Throwable error = ((LoginResult.Failure) fromIntent).error;
                    if (error instanceof FidoSignException) {
                        // Sign error ordinals 0 and 1 show dialog 202, which closes the screen on
                        // confirm or cancel. Ordinal 4 maps to the unregistered state. Any other
                        // sign error, or a throwable that is not a sign error, shows the failed
                        // state.
                        final int ordinal = ((FidoSignException) error).error.ordinal();
                        if (ordinal == 0 || ordinal == 1) {
                            final FragmentManager supportFragmentManager = this.getSupportFragmentManager();
                            ErrorDialogFragment.Companion.show(supportFragmentManager, "AccountManagementActivity", new ErrorDialogFragment.ErrorDialogConfig(202, "\u304a\u4f7f\u3044\u306e\u7aef\u672b\u3067\u6307\u7d0b\u3084\u9854\u306a\u3069\u3092\u8a2d\u5b9a\u3057\u3066\u304b\u3089\u3001\u3082\u3046\u4e00\u5ea6\u304a\u8a66\u3057\u304f\u3060\u3055\u3044\u3002", "\u8a8d\u8a3c\u60c5\u5831\u304c\u8aad\u307f\u53d6\u308c\u307e\u305b\u3093\u3067\u3057\u305f", null, null, 24));
                            return;
                        }
                        if (((FidoSignException) error).error.ordinal() == 4) {
                            this.showUnregistered();
                            return;
                        }
                    }
                    this.showAuthFailed();
                }
                break;
            }
            case 101: {
                // Unlike the sign branch, a missing register result shows the generic dialog 200
                // instead of changing the status text.
                final LoginResult fromIntent2 = LoginResult.Companion.fromIntent(intent);
                if (fromIntent2 == null) {
                    final FragmentManager supportFragmentManager = this.getSupportFragmentManager();
                    ErrorDialogFragment.Companion.show(supportFragmentManager, "AccountManagementActivity", new ErrorDialogFragment.ErrorDialogConfig(200, "\u3057\u3070\u3089\u304f\u305f\u3063\u3066\u304b\u3089\u3001\u3082\u3046\u4e00\u5ea6\u304a\u8a66\u3057\u304f\u3060\u3055\u3044\u3002", "\u767b\u9332\u3067\u304d\u307e\u305b\u3093\u3067\u3057\u305f", null, null, 24));
                    return;
                }
                if (fromIntent2 instanceof LoginResult.Success) {
                    this.showRegistered();
                    break;
                }
                if (fromIntent2 instanceof LoginResult.Failure) {
                    final Throwable error = ((LoginResult.Failure) fromIntent2).error;
                    if (error instanceof FidoRegisterException) {
                        final FidoRegisterException fidoRegisterException = (FidoRegisterException) error;
                        // A required login launches the re-login activity as code 103. Case 103
                        // below calls startFidoRegister again only on RESULT_OK, so a cancelled
                        // login leaves the status untouched.
                        if (fidoRegisterException.isLoginRequired()) {
                            final IssueRefreshTokenActivity.Companion companion = IssueRefreshTokenActivity.Companion;
                            final Context applicationContext = this.getApplicationContext();
                            this.startActivityForResult(companion.newIntent(applicationContext, null, true, false, "login", false), 103);
                            return;
                        }
                        // An invalid-state register error is displayed as already registered.
                        if (fidoRegisterException.isRegisterInvalidState()) {
                            this.showRegistered();
                            return;
                        }
                        final int ordinal = fidoRegisterException.error.ordinal();
                        // Ordinal 15 returns silently, leaving the status text unchanged and
                        // showing no dialog.
                        if (ordinal == 15) {
                            return;
                        }
                        if (ordinal == 13) {
                            final FragmentManager supportFragmentManager = this.getSupportFragmentManager();
                            ErrorDialogFragment.Companion.show(supportFragmentManager, "AccountManagementActivity", new ErrorDialogFragment.ErrorDialogConfig(200, "\u767b\u9332\u3067\u304d\u308b\u7aef\u672b\u6570\u304c\u4e0a\u9650\u306b\u9054\u3057\u3066\u3044\u307e\u3059\u3002\u4e0d\u8981\u306a\u7aef\u672b\u306e\u767b\u9332\u3092\u89e3\u9664\u3057\u3066\u304b\u3089\u3001\u3082\u3046\u4e00\u5ea6\u304a\u8a66\u3057\u304f\u3060\u3055\u3044\u3002", "\u767b\u9332\u3067\u304d\u307e\u305b\u3093\u3067\u3057\u305f", null, null, 24));
                            break;
                        }
                        if (ordinal == 0) {
                            final FragmentManager supportFragmentManager = this.getSupportFragmentManager();
                            ErrorDialogFragment.Companion.show(supportFragmentManager, "AccountManagementActivity", new ErrorDialogFragment.ErrorDialogConfig(205, "\u304a\u4f7f\u3044\u306e\u7aef\u672b\u3067\u6307\u7d0b\u3084\u9854\u306a\u3069\u3092\u8a2d\u5b9a\u3057\u3066\u304b\u3089\u3001\u3082\u3046\u4e00\u5ea6\u304a\u8a66\u3057\u304f\u3060\u3055\u3044\u3002", "\u8a8d\u8a3c\u60c5\u5831\u304c\u8aad\u307f\u53d6\u308c\u307e\u305b\u3093\u3067\u3057\u305f", null, null, 24));
                            break;
                        }
                        // Ordinal 6 gets dialog 204, whose positive button opens the custom tab,
                        // only when custom tabs are supported. Without support, ordinal 6 fails
                        // the checks for 9 and 16 and ends at the generic dialog 200 below.
                        if (ordinal == 6 && CustomTabsHelper.isCustomTabsVersionSupported(this.getApplicationContext())) {
                            final FragmentManager supportFragmentManager = this.getSupportFragmentManager();
                            ErrorDialogFragment.Companion.show(supportFragmentManager, "AccountManagementActivity", new ErrorDialogFragment.ErrorDialogConfig(204, "\u7aef\u672b\u4e00\u89a7\u3088\u308a\u3082\u3046\u4e00\u5ea6\u304a\u8a66\u3057\u304f\u3060\u3055\u3044\u3002", "\u8a8d\u8a3c\u60c5\u5831\u304c\u8aad\u307f\u53d6\u308c\u307e\u305b\u3093\u3067\u3057\u305f", "\u7aef\u672b\u4e00\u89a7", null, 16));
                            break;
                        }
                        if (ordinal == 9) {
                            final FragmentManager supportFragmentManager = this.getSupportFragmentManager();
                            ErrorDialogFragment.Companion.show(supportFragmentManager, "AccountManagementActivity", new ErrorDialogFragment.ErrorDialogConfig(206, "\u3082\u3046\u4e00\u5ea6\u304a\u8a66\u3057\u304f\u3060\u3055\u3044\u3002", "\u8a8d\u8a3c\u60c5\u5831\u304c\u8aad\u307f\u53d6\u308c\u307e\u305b\u3093\u3067\u3057\u305f", null, null, 24));
                            break;
                        }
                        if (ordinal == 16) {
                            final FragmentManager supportFragmentManager = this.getSupportFragmentManager();
                            ErrorDialogFragment.Companion.show(supportFragmentManager, "AccountManagementActivity", new ErrorDialogFragment.ErrorDialogConfig(207, "\u300c\u30a2\u30af\u30c6\u30a3\u30d3\u30c6\u30a3\u3092\u4fdd\u6301\u3057\u306a\u3044\u300d\u304c\u6709\u52b9\u306b\u306a\u3063\u3066\u3044\u308b\u304b\u3001\u307e\u305f\u306f\u30e1\u30e2\u30ea\u4e0d\u8db3\u3067\u3059\u3002", "\u8a8d\u8a3c\u60c5\u5831\u304c\u8aad\u307f\u53d6\u308c\u307e\u305b\u3093\u3067\u3057\u305f", null, null, 24));
                            break;
                        }
                        final FragmentManager supportFragmentManager = this.getSupportFragmentManager();
                        ErrorDialogFragment.Companion.show(supportFragmentManager, "AccountManagementActivity", new ErrorDialogFragment.ErrorDialogConfig(200, "\u3057\u3070\u3089\u304f\u305f\u3063\u3066\u304b\u3089\u3001\u3082\u3046\u4e00\u5ea6\u304a\u8a66\u3057\u304f\u3060\u3055\u3044\u3002", "\u767b\u9332\u3067\u304d\u307e\u305b\u3093\u3067\u3057\u305f", null, null, 24));
                        break;
                    }
                    // A failure whose throwable is not a register error also shows the generic
                    // dialog 200.
                    final FragmentManager supportFragmentManager = this.getSupportFragmentManager();
                    ErrorDialogFragment.Companion.show(supportFragmentManager, "AccountManagementActivity", new ErrorDialogFragment.ErrorDialogConfig(200, "\u3057\u3070\u3089\u304f\u305f\u3063\u3066\u304b\u3089\u3001\u3082\u3046\u4e00\u5ea6\u304a\u8a66\u3057\u304f\u3060\u3055\u3044\u3002", "\u767b\u9332\u3067\u304d\u307e\u305b\u3093\u3067\u3057\u305f", null, null, 24));
                }
                break;
            }
            case 100:
            case 104:
                // Only a cancelled return (resultCode 0) from the web activity or custom tab shows
                // dialog 203, whose confirm re-runs the sign check. Other result codes are
                // ignored.
                if (n2 == 0) {
                    final FragmentManager supportFragmentManager = this.getSupportFragmentManager();
                    final ErrorDialogFragment.Companion companion9 = ErrorDialogFragment.Companion;
                    final String s19 = "AccountManagementActivity";
                    final int n3 = 203;
                    final String s20 = "\u300c\u306f\u3044\u300d\u3092\u62bc\u3059\u3068\u3001\u6700\u65b0\u306e\u8a2d\u5b9a\u72b6\u614b\u304c\u8868\u793a\u3055\u308c\u307e\u3059\u3002";
                    final String s21 = "\u8a2d\u5b9a\u3092\u66f4\u65b0\u3057\u307e\u3059\u304b\uff1f";
                    final String s22 = "\u306f\u3044";
                    final String s23 = "\u3044\u3044\u3048";
                    companion9.show(supportFragmentManager, s19, new ErrorDialogFragment.ErrorDialogConfig(n3, s20, s21, s22, s23));
                    break;
                }
                break;
            case 103:
                // -1 is RESULT_OK, so registration is retried only after the re-login succeeded.
                if (n2 == -1) {
                    this.startFidoRegister();
                    break;
                }
                break;
        }
    }

    @Override
    public boolean onKeyUp(final int n, final KeyEvent keyEvent) {
        // Key code 4 is KEYCODE_BACK. The result is set before the default key handling runs, so
        // the caller receives the login-change flag.
        if (n == 4) {
            this.finishWithLoginChange();
        }
        return super.onKeyUp(n, keyEvent);
    }

    @Override
    public void onPostCreate(final Bundle bundle) {
        super.onPostCreate(bundle);
        // Taken on the first create and restored on recreation, so the login-change check compares
        // against the id at the time the screen was first opened.
        this.savedLoginState = bundle != null && bundle.containsKey("saved_login_state") ? bundle.getString("saved_login_state") : this.loginManager.getCurrentUserId(this.getApplicationContext());
        // A restored bundle redraws the previous state and starts no new sign check. A bundle
        // without a status, saved before any result arrived, leaves the view as inflated. Only a
        // fresh create reaches startFidoSign.
        if (bundle != null) {
            final Serializable serializable = bundle.getSerializable("setting_status");
            final SettingStatus settingStatus = serializable instanceof SettingStatus ? (SettingStatus) serializable : null;
            if (settingStatus != null) {
                this.settingStatus = settingStatus;
                // Redrawing goes through the show methods, so the screen log is sent again after
                // each recreation.
                switch (settingStatus.ordinal()) {
                    case 2:
                        this.showAuthFailed();
                        break;
                    case 1:
                        this.showUnregistered();
                        break;
                    case 0:
                        this.showRegistered();
                        break;
                }
            }
            return;
        }
        this.startFidoSign();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listeners are set on every resume; each setOnClickListener replaces the previous
        // listener, so a tap never runs twice.
        final TextView textView = (TextView) this._$_findCachedViewById(R.id.appsso_textview_device_list);
        final View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                final AccountManagementActivity activity = AccountManagementActivity.this;
                // Each handler disables the tapped view for a second and sends its link event. For
                // network actions it checks connectivity first; offline it shows dialog 201, which
                // has no positive action.
                activity.checkRepeate(view);
                AccountManagementActivity.sendSlkLink(AccountManagementActivity.this, AccountManagementActivity.deviceListLinkData);
                final Context applicationContext = AccountManagementActivity.this.getApplicationContext();
                if (!NetworkUtil.isConnected(applicationContext)) {
                    final FragmentManager supportFragmentManager = AccountManagementActivity.this.getSupportFragmentManager();
                    ErrorDialogFragment.Companion.show(supportFragmentManager, "AccountManagementActivity", new ErrorDialogFragment.ErrorDialogConfig(201, "\u30cd\u30c3\u30c8\u30ef\u30fc\u30af\u306b\u63a5\u7d9a\u3057\u305f\u3046\u3048\u3067\u518d\u8a66\u884c\u3057\u3066\u304f\u3060\u3055\u3044\u3002", "\u30cd\u30c3\u30c8\u30ef\u30fc\u30af\u30a8\u30e9\u30fc", null, null, 24));
                    return;
                }
                final Context applicationContext2 = AccountManagementActivity.this.getApplicationContext();
                final Intent accountManagementWebIntent = new Intent(applicationContext2, AccountManagementWebActivity.class);
                // The web activity returns as code 100, which onActivityResult handles together
                // with 104.
                AccountManagementActivity.this.startActivityForResult(accountManagementWebIntent, 100);
            }
        };
        textView.setOnClickListener(onClickListener);
        final TextView textView2 = (TextView) this._$_findCachedViewById(R.id.appsso_textview_help);
        View.OnClickListener onClickListener2 = new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                final AccountManagementActivity activity = AccountManagementActivity.this;
                activity.checkRepeate(view);
                AccountManagementActivity.sendSlkLink(AccountManagementActivity.this, AccountManagementActivity.helpLinkData);
                // Opens a fixed URL through ACTION_VIEW with startActivity, so no result comes
                // back here.
                final Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://support.yahoo-net.jp/SccLogin/s/article/H000008597"));
                // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_MULTIPLE_TASK
                intent.setFlags(402653184);
                AccountManagementActivity.this.startActivity(intent);
            }
        };
        textView2.setOnClickListener(onClickListener2);
        final Button button = (Button) this._$_findCachedViewById(R.id.appsso_button_setting);
        onClickListener2 = new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                final AccountManagementActivity activity = AccountManagementActivity.this;
                activity.checkRepeate(view);
                AccountManagementActivity.sendSlkLink(AccountManagementActivity.this, AccountManagementActivity.registerLinkData);
                final Context applicationContext = AccountManagementActivity.this.getApplicationContext();
                if (!NetworkUtil.isConnected(applicationContext)) {
                    final FragmentManager supportFragmentManager = AccountManagementActivity.this.getSupportFragmentManager();
                    ErrorDialogFragment.Companion.show(supportFragmentManager, "AccountManagementActivity", new ErrorDialogFragment.ErrorDialogConfig(201, "\u30cd\u30c3\u30c8\u30ef\u30fc\u30af\u306b\u63a5\u7d9a\u3057\u305f\u3046\u3048\u3067\u518d\u8a66\u884c\u3057\u3066\u304f\u3060\u3055\u3044\u3002", "\u30cd\u30c3\u30c8\u30ef\u30fc\u30af\u30a8\u30e9\u30fc", null, null, 24));
                    return;
                }
                // The registration result returns as code 101.
                AccountManagementActivity.this.startFidoRegister();
            }
        };
        button.setOnClickListener(onClickListener2);
    }

    @Override
    public void onSaveInstanceState(final Bundle bundle) {
        // Both keys are read back in onPostCreate. settingStatus is null here if no result has
        // arrived yet, and onPostCreate then has nothing to redraw.
        super.onSaveInstanceState(bundle);
        bundle.putSerializable("setting_status", this.settingStatus);
        bundle.putString("saved_login_state", this.savedLoginState);
    }
}
