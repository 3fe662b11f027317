/*
 * Shows the login promotion page in a WebView and turns its JavaScript alerts into actions.
 * onCreate reports a page view with "skip" and "login" link positions when a notification object
 * exists, then fills the promotion HTML template from the intent extras and calls
 * loadPromotionPage. That method installs a chrome client that starts PromotionLoginActivity on
 * "login" or closes the screen on "skip", and records the display time in shared preferences. A
 * result for REQUESTCODE_REQUESTLOGIN closes the screen.
 */
package jp.co.weltalin.yconnect.sso;

import app.acookie.ErrorCorrectionUtils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import template.HtmlTemplateUtil;

import app.compat2.Formatter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.weltalin.android.psmorganizer.R;
import jp.co.weltalin.yconnect.YJLoginManager;
import jp.co.weltalin.yconnect.core.ult.YConnectUlt;

import http.HttpCache;

import app.analytics.StringPair;

import app.util.ValueHolder;

/**
 * プロモーション画面を表示するActivity
 * ・「ログイン」ボタンが押された場合、ログイン画面を起動します。
 * ・「スキップ」ボタンが押された場合、画面を閉じます。
 */
public class ShowPromotionViewActivity extends Activity {

    /**
     * Fetched in onCreate before the page loads; the alert handler uses it for event tracking.
     */
    public YJLoginManager loginManager;

    public String statusBarColor;

    /**
     * Set by whichever of "login" or "skip" arrives first and never cleared, so later alerts of
     * either kind are ignored.
     */
    public boolean loginStarted = false;

    public static final int DEFAULT_FLAG = 0;

    /**
     * WebViewインスタンス
     */
    public WebView webView;

    /**
     * 表示するHTML
     */
    public String defaultHtml;


    /**
     * WebViewへの表示処理
     */
    @SuppressLint({"SetJavaScriptEnabled"})
    @TargetApi(11)
    public final void loadPromotionPage() {
        //Activityを取得するため
        final ShowPromotionViewActivity __this = this;

        // WebViewの初期化処理
        WebViewClient client = new WebViewClient();
        webView = (WebView) findViewById(R.id.webview_show_promotion_view);
        // A layout without this WebView closes the screen before any settings are applied or the
        // display time is recorded.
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
        webView.setWebChromeClient(new WebChromeClient() {
            // アラートのカスタマイズ
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                int flag = DEFAULT_FLAG;
                int code = ValueHolder.current.value;

                // Messages other than "login" and "skip" are only confirmed.
                if (message.equals("login")) {
                    // 複数回ログイン画面が立ち上がらないよう、loginStartedで一度だけ実行する
                    if (!__this.loginStarted) {
                        __this.loginStarted = true;
                        // Tracking is skipped when there is no notification object, but the login
                        // screen still starts.
                        if(__this.loginManager.getNotification() != null){
                            __this.loginManager.getNotification()
                                    .trackEvent("contents", "login", "0");
                        }
                        // The result comes back to onActivityResult, which closes this screen
                        // whatever the outcome.
                        __this.startActivityForResult(new Intent(__this, PromotionLoginActivity.class), REQUESTCODE_REQUESTLOGIN);
                    }
                } else if (message.equals("skip")) {
                    if (!__this.loginStarted) {
                        __this.loginStarted = true;
                        if(__this.loginManager.getNotification() != null){
                            __this.loginManager.getNotification()
                                    .trackEvent("nav", "skip", "0");
                        }
                        __this.finish();
                    }
                }
                // Confirming unblocks the page's alert call, and returning true keeps WebView from
                // showing its own dialog.
                result.confirm();
                return true;
            }
        });
        webView.resumeTimers();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadDataWithBaseURL("file:///android_asset/", defaultHtml, "text/html", "utf-8", null);
        //ダイアログの表示を記録
        final SharedPreferences preference = getApplicationContext().getSharedPreferences("YconnectAppLoginData", 0);
        int code = ValueHolder.current.value;
        ErrorCorrectionUtils.putStringPref(preference, "login_promotion_dialog_display_time", String.valueOf(System.currentTimeMillis()));
    }

    /**
     * Same value as OneTapLoginViewActivity's request code; used only for the
     * PromotionLoginActivity launch.
     */
    protected static final int REQUESTCODE_REQUESTLOGIN = 1000;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Login success, cancel or error all close the promotion.
        if (requestCode == REQUESTCODE_REQUESTLOGIN) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before loadPromotionPage looks up the WebView.
        setContentView(R.layout.appsso_webview_show_promotion_view);

        // パラメータからステータスバーの色を取得
        final Intent intent = getIntent();
        statusBarColor = intent.getStringExtra("StatusBarColor");

        // ULTのビューログを送信する
        loginManager = YJLoginManager.getInstance();
        // The page-view report is sent only when the login manager has a notification object.
        if(loginManager.getNotification() != null){
            // ULT
            HashMap<String, String> sec = YConnectUlt.createPageParams(
                    "promotion", YJLoginManager.hasValidToken(this));
            List<HttpCache> contents = new ArrayList<HttpCache>();
            // Two sections are reported, "nav" holding "skip" and "contents" holding "login", each
            // at position "0", matching the trackEvent calls in the alert handler.
            HttpCache nav = new HttpCache("nav");
            ((List) nav.slkPosList).add(new StringPair("skip", "0"));
            contents.add(nav);
            HttpCache login = new HttpCache("contents");
            ((List) login.slkPosList).add(new StringPair("login", "0"));
            contents.add(login);
            loginManager.getNotification().reportEvent(sec, contents);
        }
        // CustomViewの情報をIntentから取得.
        int code = ValueHolder.current.value;
        Bundle extras = getIntent().getExtras();
        CustomizeViewInfo cvInfo = null;

        //M以上対応（ステータスバーのライト表示指定を解除）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            cvInfo = (CustomizeViewInfo) extras.getSerializable("customViewInfo");

            //Intentから取得できなかった場合はデフォルトを用意する
            if (cvInfo == null) {
                cvInfo = new CustomizeViewInfo();
                int infoCode = ValueHolder.current.value;
            }
            //ステータスバーのライト表示フラグを外す
            int uiOptions = getWindow().getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;

            // uiOptions came from ANDing with the complement of the flag, which clears only the
            // light-status-bar bit and keeps every other visibility bit.
            getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        }

        try {
            // The raw promotion template is filled from the intent extras before the page is
            // loaded.
            defaultHtml = HtmlTemplateUtil.applyExtras(
                    getApplicationContext(),
                    extras,
                    HtmlTemplateUtil.readRawResource(getApplicationContext(), R.raw.appsso_login_promotion)
            );

            loadPromotionPage();
        } catch (IOException e) {
            // A template that cannot be read closes the screen instead of showing an empty page.
            finish();
        }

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

        // webView is null when loadPromotionPage closed the screen because the view was missing.
        if (webView != null) {
            webView.resumeTimers();
        }
    }
}
