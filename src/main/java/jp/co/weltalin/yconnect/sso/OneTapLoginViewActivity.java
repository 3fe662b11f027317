/*
 * Shows the one-tap login page for the account found in shared login data. onPostCreate starts a
 * SharedDataFetcher. onFetched parses the user ID and YID out of the stored credential and reads
 * the raw HTML template, which loadLoginPage then fills in before installing
 * OneTapLoginChromeClient to act on the page's alerts. Without a credential or user ID it starts
 * OneTapLoginActivity instead, and any result for REQUESTCODE_REQUESTLOGIN closes this screen. The
 * ProgressHandler gets its activity reference in onResume and loses it in onDestroy.
 */
package jp.co.weltalin.yconnect.sso;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;

import app.compat2.Formatter;

import app.account2.ProgressHandler;

import app.sharedservice.FetchCallback;
import app.sharedservice.SharedDataFetcher;

import app.model.SharedData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import jp.co.weltalin.android.psmorganizer.R;
import jp.co.weltalin.yconnect.YJLoginManager;
import jp.co.weltalin.yconnect.core.oidc.idtoken.IdTokenException;

import app.util.BitmapUtils;
import app.util.ValueHolder;

import app.idtoken.IdTokenParser;

public class OneTapLoginViewActivity extends FragmentActivity
        implements FetchCallback {
    public static final int DEFAULT_FLAG = 0;
    /**
     * Request code for every login screen started from here, including those started by the chrome
     * client and the relaunch callback; onActivityResult closes this screen when it sees this
     * code.
     */
    public static final int REQUESTCODE_REQUESTLOGIN = 1000;

    public String statusBarColor;

    /**
     * WebViewインスタンス
     */
    public WebView webView;

    /**
     * 表示するHTML
     */
    public String defaultHtml;

    /**
     * ProgressHandler
     */
    public ProgressHandler handler = new ProgressHandler();

    /**
     * Set in onFetched before the page is built; the logout chain started by the page's delete
     * command calls logoutUser on it.
     */
    public YJLoginManager loginManager;

    /**
     * Shared with OneTapLoginChromeClient: it is set when a login or account-switch screen starts
     * and is never cleared, so later commands are ignored.
     */
    public boolean loginStarted = false;

    public final String toDataUri(int id) {
        return BitmapUtils.encodeResourceToDataUri(getApplicationContext(), id);
    }

    /**
     * WebViewへの表示処理
     *
     * @param userId IDトークンから取り出したユーザー識別子
     * @param yid    画面に表示するYID
     * @param tk     IDトークン
     * @param snonce snonce
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void loadLoginPage(final String userId, final String yid, final String tk, final String snonce) {
        // Each replaceAll rewrites defaultHtml in place, so defaultHtml must hold the template
        // read in onFetched, and a second call would find no placeholders left.
        defaultHtml = defaultHtml.replaceAll("%yid", yid);
        InputStream ins = getResources().openRawResource(R.raw.appsso_style);
        String style = "";
        try {
            // The buffer is sized by available() and filled by one read; on IOException the style
            // stays empty and the page loads without it.
            byte[] buffer = new byte[ins.available()];
            ins.read(buffer);
            style = new String(buffer);
        } catch (IOException e) {
            // PASS
        } finally {
            try {
                ins.close();
            } catch (IOException e) {
                // PASS
            }
        }
        defaultHtml = defaultHtml.replaceAll("%css", style);
        // Longer keys are replaced before their prefixes, e.g. %appsso_proceed_on before
        // %appsso_proceed; in the reverse order the shorter key would match first and leave a
        // stray "_on" after its data URI.
        defaultHtml = defaultHtml.replaceAll("%appsso_y129", toDataUri(R.drawable.appsso_y129));
        defaultHtml = defaultHtml.replaceAll("%appsso_logo", toDataUri(R.drawable.appsso_logo));
        defaultHtml = defaultHtml.replaceAll("%appsso_proceed_on", toDataUri(R.drawable.appsso_proceed_on));
        defaultHtml = defaultHtml.replaceAll("%appsso_proceed", toDataUri(R.drawable.appsso_proceed));
        defaultHtml = defaultHtml.replaceAll("%appsso_switch_on", toDataUri(R.drawable.appsso_switch_on));
        defaultHtml = defaultHtml.replaceAll("%appsso_switch", toDataUri(R.drawable.appsso_switch));
        defaultHtml = defaultHtml.replaceAll("%appsso_delete_on", toDataUri(R.drawable.appsso_delete_on));
        defaultHtml = defaultHtml.replaceAll("%appsso_delete", toDataUri(R.drawable.appsso_delete));
        defaultHtml = defaultHtml.replaceAll("%appsso_setting_on", toDataUri(R.drawable.appsso_setting_on));
        defaultHtml = defaultHtml.replaceAll("%appsso_setting", toDataUri(R.drawable.appsso_setting));

        // WebViewの初期化処理
        WebViewClient client = new WebViewClient();
        webView = (WebView) findViewById(R.id.webview_onetap_login_view);
        if (webView == null) {
            int code = ValueHolder.current.value;
            finish();
            return;
        }
        // WebViewの設定
        Formatter.enableCookies(webView, true);

        // Cacheの使用をやめる
        webView.clearCache(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebViewClient(client);
        // The chrome client keeps the token, snonce and user ID for the login and logout commands
        // the page sends as alerts.
        webView.setWebChromeClient(new OneTapLoginChromeClient(this, tk, snonce, userId));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.resumeTimers();
        webView.loadDataWithBaseURL("file:///android_asset/", defaultHtml, "text/html", "utf-8", null);
    }


    @Override
    public void onFetched(SharedData sharedData) {
        // Sent before any branch, so the handler hears of every fetch result, fallbacks included.
        handler.sendMessage(handler.obtainMessage(2));
        // With no shared data or an empty credential there is no account to offer, so the regular
        // login screen starts.
        if (sharedData == null || TextUtils.isEmpty(sharedData.credential)) {
            startActivityForResult(new Intent(getApplicationContext(), OneTapLoginActivity.class), REQUESTCODE_REQUESTLOGIN);
            return;
        }
        final String token = sharedData.credential;
        final String snonce = sharedData.snonce;

        // IDトークンからユーザー識別子を取り出す
        String userId = null;
        String userIdToken = sharedData.credential;
        if (!TextUtils.isEmpty(userIdToken)) {
            try {
                userId = new IdTokenParser(userIdToken).userId;
            } catch (IdTokenException e) {
                userId = null;
            }
        }

        // IDトークンからYIDを取り出す
        String yid = null;
        String yidToken = sharedData.credential;
        if (!TextUtils.isEmpty(yidToken)) {
            try {
                yid = new IdTokenParser(yidToken).yid;
            } catch (IdTokenException e) {
                // YIDはnullのまま
            }
        }

        if (userId == null) {
            startActivityForResult(new Intent(getApplicationContext(), OneTapLoginActivity.class), REQUESTCODE_REQUESTLOGIN);
            return;
        }

        int currentCode = ValueHolder.current.value;
        loginManager = YJLoginManager.getInstance();

        // The layout is set only on this path, so the fallbacks above start login with no content
        // on this screen.
        setContentView(R.layout.appsso_webview_onetap_login_view);

        // InputStreamの読み込み
        InputStream ins = getResources().openRawResource(R.raw.appsso_login_onetap);
        StringBuilder strB = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(ins));
        String line = "";
        try {
            while ((line = reader.readLine()) != null) {
                strB.append(line).append("\n");
            }

            defaultHtml = strB.toString();
            ins.close();
            reader.close();

            // This call sits inside the try, so a read error skips the page and leaves the screen
            // blank.
            loadLoginPage(userId, yid, token, snonce);
        } catch (IOException e) {
            e.getMessage();
            int code = ValueHolder.current.value;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        int code = ValueHolder.current.value;
        // Any result, success or cancel, closes the screen; resultCode and data are not read.
        if (requestCode == REQUESTCODE_REQUESTLOGIN) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        statusBarColor = intent.getStringExtra("StatusBarColor");

        // Sent before onResume sets handler.activity and flushes pending messages.
        handler.sendMessage(handler.obtainMessage(1));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.activity = null;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // WebViewで戻れない場合は「戻る」キーをWebView側に通知する
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // If isSet is a boolean, it reaches onJsAlert as "false", which finishes the activity,
            // or "true", which calls tglSetting(), so Back closes the settings first. Returning
            // false without calling super keeps the default Back handling out.
            if (webView != null && !webView.canGoBack()) {
                webView.loadUrl("javascript:alert(isSet)");
                return false;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.paused = true;
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        new SharedDataFetcher(getApplicationContext()).start(this, 2);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Color.parseColor throws IllegalArgumentException on an unrecognized string, so the extra
        // must be in a form it accepts.
        if (statusBarColor != null && !statusBarColor.isEmpty()) {
            String color = statusBarColor;
            Window window = getWindow();

            window.addFlags(Integer.MIN_VALUE);
            window.setStatusBarColor(Color.parseColor(color));
        }

        if (webView != null) {
            webView.resumeTimers();
        }

        // resumeでactivity参照を復旧する
        handler.activity = this;

        // resume後に溜まっていた処理を改めて実行する
        handler.flushPendingMessages();
    }

}
