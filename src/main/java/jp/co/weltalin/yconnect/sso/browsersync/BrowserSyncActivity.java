/*
 * Signs the user into the browser using the app's current session. On create it checks Custom Tabs
 * support and login enablement, makes a random nonce and shows a confirmation dialog. Confirming
 * shows progress and starts BrowserSyncTokenTask, which builds a login URI and binds the Custom
 * Tabs service with it. The browser returns here with a data URI, and onResume checks that its
 * nonce matches before reading a numeric result code. Most exits go through finishBrowserSync,
 * whose finished flag makes repeated calls harmless. The 12000-range path calls finish directly.
 * The redirect URI, nonce and Custom Tab flag survive recreation through saved state.
 */
package jp.co.weltalin.yconnect.sso.browsersync;

import app.account.AccountStore;

import app.analytics.AnalyticsTracker;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import common.SharedState;

import app.customtabs.CustomTabsHelper;

import app.idtoken.IdTokenParser;

import java.security.SecureRandom;
import java.util.Objects;

import jp.co.weltalin.yconnect.YJLoginManager;

import app.util.ValueHolder;

import app.account2.ProgressHandler;

import sync.BrowserSyncListener;

/**
 * BrowserSyncを行うActivityクラスです。
 */
public class BrowserSyncActivity extends FragmentActivity implements BrowserSyncListener, LoginPromptDialogFragment.LoginPromptListener {

    public static final int NO_ERROR_CODE;

    static {
        NO_ERROR_CODE = 0;
    }

    /**
     * Created lazily on the first confirmation. It is pointed at this activity in onResume,
     * cleared in onDestroy and marked paused in onPause; flushPendingMessages runs on resume.
     */
    public ProgressHandler handler;

    /**
     * Random value sent with the token request and expected back unchanged in the returned URI's
     * nonce parameter; restored from saved state after recreation.
     */
    public String nonce = null;

    /**
     * Redirect target for the browser login, taken from the browsersync_urischeme extra; if it is
     * empty, the sync ends with -2.
     */
    public String redirectUri;

    public AnalyticsTracker analytics = null;

    /**
     * Set inside finishBrowserSync so its body runs at most once.
     */
    public boolean finished = false;

    /**
     * Custom tab起動後Activity再開時判定
     */
    public boolean chromeLaunched = false;

    /**
     * <p>
     * 1.サービストークン取得APIの実行<br>
     * 2.StartLogin API(認可エンドポイントのAPI)の実行
     * </p>
     *
     * @param loginPromptDialogFragment LoginPromptDialogFragmentクラスのインスタンス
     */
    @Override
    public void onLoginConfirmed(LoginPromptDialogFragment loginPromptDialogFragment) {
        analytics.sendEvent("browsersync", "yes");
        loginPromptDialogFragment.dismiss();
        // The handler is first needed here, when progress must be shown.
        if (handler == null) {
            handler = new ProgressHandler();
            handler.activity = this;
        }
        // Shows progress with message 1, then starts the token task, which reports back to this
        // activity on the main thread in onPostExecute.
        handler.sendMessage(handler.obtainMessage(1, "通信中..."));
        //ServiceToken取得 & StartLogin APIアクセス
        new BrowserSyncTokenTask(getApplicationContext(), nonce, this).execute(new Integer[0]);
    }

    @Override
    public void onLoginCancelled(LoginPromptDialogFragment loginPromptDialogFragment) {
        analytics.sendEvent("browsersync", "cancel");
        loginPromptDialogFragment.dismiss();
        // Cancelling and dismissing the dialog are treated alike: code -3 enables the notification
        // and finishes.
        finishBrowserSync(-3);
    }

    @Override
    public void onLoginDismissed(LoginPromptDialogFragment loginPromptDialogFragment) {
        analytics.sendEvent("browsersync", "cancel");
        loginPromptDialogFragment.dismiss();
        finishBrowserSync(-3);
    }

    /**
     * Maps an exit code to user feedback and a notification setting, then finishes. -1 shows a
     * failure toast and disables notification. -2 also disables it but shows no toast, because its
     * text stays empty. -3 enables notification. -999 shows an invalid-operation toast and
     * disables it. Any other code only finishes. finished is set before finish(), so a later call,
     * such as from onResume after an error, returns at once.
     */
    public final void finishBrowserSync(int error) {
        if (finished) {
            // 既に終了処理済みの場合は何もしない
            return;
        }

        final YJLoginManager loginManager = YJLoginManager.getInstance();
        switch (error) {
            case -1:
            case -2:
                String text = "";
                // BrowserSync失敗
                if (error == -1) {
                    text = "ブラウザーのログインに失敗しました";
                }
                if (!TextUtils.isEmpty(text)) {
                    Toast toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
                    toast.show();
                }
                if (loginManager.getNotification() != null) {
                    loginManager.getNotification().setEnabled(false);
                }
                break;
            case -3:
                // BrowserSyncキャンセル
                if (loginManager.getNotification() != null) {
                    loginManager.getNotification().setEnabled(true);
                }
                break;
            case -999:
                String str = "不正な操作が行われました";
                // 不正な操作
                if (!TextUtils.isEmpty(str)) {
                    Toast toast2 = Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT);
                    toast2.show();
                }
                if (loginManager.getNotification() != null) {
                    loginManager.getNotification().setEnabled(false);
                }
                break;
        }
        finished = true;
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        analytics = new AnalyticsTracker(this, YJLoginManager.getInstance().getClientId());
        Context applicationContext = getApplicationContext();
        SharedState sharedState;
        // Creates the process-wide SharedState on first use under a class lock, so concurrent
        // callers share one instance.
        synchronized (SharedState.class) {
            if (SharedState.instance == null) {
                SharedState.instance = new SharedState();
            }
            sharedState = SharedState.instance;
        }
        Objects.requireNonNull(sharedState);
        String[] packageNames = CustomTabsHelper.CHROME_PACKAGES;
        // Both checks run on every create, recreation included, and end with -2, which shows no
        // toast.
        if (!CustomTabsHelper.isCustomTabsVersionSupported(applicationContext)) {
            int level = ValueHolder.current.value;
            finishBrowserSync(-2);
            return;
        }
        if (!YJLoginManager.isLoginEnabled(getApplicationContext())) {
            int level2 = ValueHolder.current.value;
            finishBrowserSync(-2);
            return;
        }
        // Recreation keeps the original nonce; a new one would make the browser's returning URI
        // fail the nonce check.
        if (savedInstanceState != null) {
            redirectUri = savedInstanceState.getString("uri");
            nonce = savedInstanceState.getString("bs_nonce");
            chromeLaunched = savedInstanceState.getBoolean("chrome_launch_flag");
        } else {
            redirectUri = getIntent().getStringExtra("browsersync_urischeme");
            SecureRandom secureRandom = new SecureRandom();
            byte[] bytes = new byte[32];
            secureRandom.nextBytes(bytes);
            // 32 random bytes in URL-safe Base64, without padding or line breaks, give a
            // 43-character nonce that fits in a query string unescaped.
            nonce = Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            // Logged only on a fresh create, so recreation does not count a second view.
            analytics.sendEvent("browsersync", "view");
        }
        // データURIがある場合は「ログインしませんか」ダイアログを表示しない
        if (!TextUtils.isEmpty(getIntent().getDataString())) {
            // onResume, which runs next, handles the returned URI.
            return;
        }
        if (TextUtils.isEmpty(redirectUri)) {
            int level3 = ValueHolder.current.value;
            finishBrowserSync(-2);
            return;
        }
        // A dialog that the fragment manager restored after recreation is dismissed if showing, so
        // only the one added below stays visible.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("jp.co.weltalin.yconnect.sso.browsersync.dialog");
        if (fragment instanceof DialogFragment) {
            DialogFragment dialogFragment = (DialogFragment) fragment;
            Dialog dialog = dialogFragment.getDialog();
            if (dialog != null && dialog.isShowing()) {
                dialogFragment.dismiss();
            }
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        BackStackRecord fragmentTransaction = new BackStackRecord(fragmentManager);
        // Adds the dialog with no container id under the same tag searched above; the final 1 is
        // the add operation.
        fragmentTransaction.doAddOp(0, new LoginPromptDialogFragment(), "jp.co.weltalin.yconnect.sso.browsersync.dialog", 1);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ProgressHandler progressHandler = handler;
        if (progressHandler != null) {
            // Clearing the back-reference keeps the handler from holding this destroyed activity.
            progressHandler.activity = null;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // onResume runs after onNewIntent, so replacing the intent lets it read the data URI the
        // browser returned.
        setIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        ProgressHandler progressHandler = handler;
        if (progressHandler != null) {
            progressHandler.paused = true;
        }
    }

    @Override
    public void onResume() {
        String code;
        super.onResume();

        if (handler != null) {
            // Reattaches after pause or recreation, then delivers the messages queued in the
            // meantime.
            handler.activity = this;
            handler.flushPendingMessages();
        }
        String url = getIntent().getDataString();
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            String receivedNonce = uri.getQueryParameter("nonce");
            // An empty or different nonce means the URI does not belong to this sync, so the sync
            // ends with -999.
            if (TextUtils.isEmpty(receivedNonce) || !receivedNonce.equals(nonce)) {
                finishBrowserSync(-999);
                return;
            }
            try {
                // A missing or non-numeric code makes parseInt throw NumberFormatException, which
                // ends the sync with -1.
                code = uri.getQueryParameter("code");
                int codeInt = Integer.parseInt(code);
                // Codes 13000 to 14999 fail with -1, and 12000 to 12999 are success variants. Any
                // other code, negatives included, falls through and also fails with -1. For
                // example, 13500 ends with -1, and 12001 shows the already-signed-in toast.
                if (codeInt >= 14000 && codeInt < 15000) {
                    int level = ValueHolder.current.value;
                    finishBrowserSync(-1);
                    return;
                } else if (codeInt >= 13000 && codeInt < 14000) {
                    int level = ValueHolder.current.value;
                    finishBrowserSync(-1);
                    return;
                } else if (codeInt >= 12000 && codeInt < 13000) {
                    int level = ValueHolder.current.value;
                    YJLoginManager loginManager = YJLoginManager.getInstance();
                    if (loginManager.getNotification() != null) {
                        Objects.requireNonNull(loginManager.getNotification());
                    }
                    // 12000 shows a toast with the current ID token's display name, or nothing if
                    // there is no token. 12001 and 12002 share one message. Other 12xxx codes show
                    // nothing.
                    String str = "";
                    switch (codeInt) {
                        case 12000:
                            IdTokenParser idTokenObject = AccountStore.getInstance().getCurrentIdTokenObject(getApplicationContext());
                            if (idTokenObject != null) {
                                str = new StringBuilder().append(idTokenObject.displayName).append("でブラウザーにログインしました").toString();
                                break;
                            }
                            break;
                        case 12001:
                        case 12002:
                            str = "すでにブラウザーでログイン中です";
                            break;
                        default:
                            int currentLevel = ValueHolder.current.value;
                            break;
                    }
                    if (!TextUtils.isEmpty(str)) {
                        Toast toast = Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT);
                        toast.show();
                    }
                    // This path calls finish directly, so the notification setting is left
                    // unchanged and finished stays false.
                    finish();
                    return;
                }
                int level = ValueHolder.current.value;
                // The chromeLaunched check below may call finishBrowserSync again; that call
                // returns at once because finished is now set.
                finishBrowserSync(-1);
            } catch (NumberFormatException e) {
                int level = ValueHolder.current.value;
                finishBrowserSync(-1);
                return;
            }
        }

        // Custom Tab起動後に再開した場合の判定
        if (chromeLaunched) {
            // Cleared first, so a later resume does not count the same launch twice. Resuming with
            // the flag set and no returned URI counts as a cancel (-3).
            chromeLaunched = false;
            finishBrowserSync(-3);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones read in onCreate: uri, chrome_launch_flag and bs_nonce.
        outState.putString("uri", redirectUri);
        outState.putBoolean("chrome_launch_flag", chromeLaunched);
        outState.putString("bs_nonce", nonce);
        super.onSaveInstanceState(outState);
    }
}
