/*
 * Base activity for an SSO login screen; it hosts the progress dialog and reports login events.
 * onCreate sets the layout, creates a ProgressHandler tied to this activity, dismisses dialog
 * fragments restored from saved state, shows progress and may send a confirmation event. onPause
 * and onResume pause the handler and replay what it queued. finishWithResult hides progress,
 * reports completion and posts a login event map when a LoginTracker exists, may toast the account
 * name, flushes cookies and finishes. Subclasses supply the login type and must implement onError
 * and onCancel2, which this class leaves to them.
 */
package app.account2;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.account.AccountStore;
import app.util.ValueHolder;
import app.compat2.Formatter;
import jp.co.weltalin.android.psmorganizer.R;
import jp.co.weltalin.yconnect.YJLoginManager;
import jp.co.weltalin.yconnect.core.ult.YConnectUlt;
import jp.co.weltalin.yconnect.sso.SSOLoginTypeDetail;
import kotlin.Pair;
import kotlin.collections.MapsKt;
import app.idtoken.IdTokenParser;

abstract public class SsoLoginActivity extends FragmentActivity implements LoginCallback {
    /**
     * Read only in onCreate, so a subclass must change it before super.onCreate runs.
     */
    public boolean progressEnabled = true;
    public ProgressHandler handler;
    /**
     * A color string from the intent, applied on each onResume; Color.parseColor throws
     * IllegalArgumentException for a string it cannot parse.
     */
    public String statusBarColor;

    /**
     * Also read only in onCreate; when true, a confirmation event is sent if a LoginTracker is
     * set.
     */
    public boolean reportConfirmation = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.appsso_webview_app_login);

        statusBarColor = getIntent().getStringExtra("StatusBarColor");

        handler = new ProgressHandler();
        handler.activity = this;

        // Restored fragments can include an old progress dialog that the new handler does not
        // track and could never dismiss, so every restored dialog fragment is dismissed.
        if (savedInstanceState != null) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof DialogFragment) ((DialogFragment) fragment).dismiss();
            }
        }

        // The handler is not paused yet, so this show runs as soon as the main looper dispatches
        // it.
        if (progressEnabled) showProgress();

        if (reportConfirmation) {
            boolean loggedIn = YJLoginManager.hasValidToken(this);
            SSOLoginTypeDetail type = getLoginTypeDetail();
            YJLoginManager loginManager = YJLoginManager.getInstance();
            LoginTracker tracker = loginManager.getNotification();
            if (tracker != null) {
                // label chosen by the position of the login type in SSOLoginTypeDetail
                String label;
                // Ordinals 0 to 3 and 7 get a label; any other login type sends nothing, so
                // ordinal 5, for example, maps to null here.
                switch (type.ordinal()) {
                    case 0:
                        label = "login_zerotap";
                        break;
                    case 1:
                        label = "login_onetap";
                        break;
                    case 2:
                        label = "login_promo";
                        break;
                    case 3:
                        label = "login_deeplink";
                        break;
                    case 7:
                        label = "login_onetap";
                        break;
                    default:
                        label = null;
                        break;
                }
                if (label != null) {
                    YConnectUlt.sendLoginEvent("confirmation", loggedIn, label, "new");
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Once detached, the handler drops any later message.
        handler.activity = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing makes fragment transactions queue instead of being committed after state is
        // saved, where commit throws IllegalStateException.
        handler.paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (statusBarColor != null && !statusBarColor.isEmpty()) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(statusBarColor));
        }
        // The activity is reattached before the flush, so queued shows and dismisses run against
        // this activity.
        handler.activity = this;
        handler.flushPendingMessages();
    }

    abstract public SSOLoginTypeDetail getLoginTypeDetail();

    /**
     * Override to change the text of the dialog that showProgress opens.
     */
    public String getLoadingMessage() {
        return "読み込み中...";
    }

    public void showProgress() {
        // 1: show the progress dialog
        handler.sendMessage(handler.obtainMessage(1, getLoadingMessage()));
    }

    public void hideProgress() {
        // 2: dismiss the progress dialog
        handler.sendMessage(handler.obtainMessage(2));
    }

    // LoginCallback

    @Override
    public void onServiceUrl(String url) {

    }

    @Override
    public void onHideProgress() {
        hideProgress();
    }

    @Override
    public void onShowProgress() {
        showProgress();
    }

    /**
     * Ends the login screen: success gates the events, notifyLogin gates the toast, and url picks
     * the event name.
     */
    public void finishWithResult(boolean success, boolean notifyLogin, String url) {
        hideProgress();

        if (success) {
            boolean loggedIn = YJLoginManager.hasValidToken(getApplicationContext());
            SSOLoginTypeDetail type = getLoginTypeDetail();
            YJLoginManager loginManager = YJLoginManager.getInstance();
            LoginTracker tracker = loginManager.getNotification();
            if (tracker != null) {
                // label chosen by the position of the login type in SSOLoginTypeDetail
                String label;
                // Same mapping as in onCreate, except that ordinal 5 also maps to login_zerotap.
                switch (type.ordinal()) {
                    case 0:
                        label = "login_zerotap";
                        break;
                    case 1:
                        label = "login_onetap";
                        break;
                    case 2:
                        label = "login_promo";
                        break;
                    case 3:
                        label = "login_deeplink";
                        break;
                    case 5:
                        label = "login_zerotap";
                        break;
                    case 7:
                        label = "login_onetap";
                        break;
                    default:
                        label = null;
                        break;
                }
                if (label != null) {
                    // The result string follows loggedIn, which comes from the stored token check
                    // rather than from success.
                    YConnectUlt.sendLoginEvent(
                            "completion", loggedIn, label,
                            loggedIn ? "success" : "faild"
                    );
                }
                // A null url posts onLoginSuccess; a non-null url posts onLoginSuccessForWebView
                // with service_url added. setValue must run on the main thread.
                if (loggedIn) {
                    if (url == null) {
                        tracker.loginEvents.setValue(MapsKt.mapOf(
                                new Pair<>("event", "onLoginSuccess"),
                                new Pair<>("login_type_detail", type)
                        ));
                    } else {
                        tracker.loginEvents.setValue(MapsKt.mapOf(
                                new Pair<>("event", "onLoginSuccessForWebView"),
                                new Pair<>("login_type_detail", type),
                                new Pair<>("service_url", url)
                        ));
                    }
                } else {
                    tracker.loginEvents.setValue(MapsKt.mapOf(
                            new Pair<>("event", "onLoginFailure"),
                            new Pair<>("login_type_detail", type)
                    ));
                }
            }
        }

        // The toast needs both the caller's notifyLogin and the manager's setting, plus a stored
        // ID token to supply the name.
        if (notifyLogin && YJLoginManager.getInstance().getNotifyLogin()) {
            Context context = getApplicationContext();
            IdTokenParser idToken = AccountStore.getInstance().getCurrentIdTokenObject(context);
            if (idToken != null) {
                String name = idToken.name;
                int value = ValueHolder.current.value;
                Toast.makeText(getApplicationContext(), name + "でログインしました", Toast.LENGTH_LONG).show();
            } else {
                int value = ValueHolder.current.value;
            }
        }

        // Runs on every exit, successful or not, before finish.
        Formatter.flushCookies();

        finish();
    }
}
