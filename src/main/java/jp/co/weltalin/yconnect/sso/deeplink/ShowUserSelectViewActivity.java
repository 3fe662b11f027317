/*
 * Shows the user-selection page as local HTML in a WebView and returns the user's choice to the
 * caller. onCreate fixes portrait orientation and clears the light status bar flag on API 23 and
 * later. It then builds the HTML from the intent extras with HtmlTemplateUtil; an IOException ends
 * the activity with RESULT_CANCELED and an empty bundle. The page reports the choice through
 * JavaScript alerts: "login_src" returns id "src_alias" with the yid_src extra, and "login_dst"
 * returns "dst_alias" with yid_dst, both as RESULT_OK.
 */
package jp.co.weltalin.yconnect.sso.deeplink;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.IOException;

import jp.co.weltalin.android.psmorganizer.R;
import jp.co.weltalin.yconnect.sso.CustomizeViewInfo;

import template.HtmlTemplateUtil;

import app.compat2.Formatter;

public class ShowUserSelectViewActivity extends Activity {
    public WebView webView;
    public String statusBarColor;

    /**
     * Set by the first recognised alert, so only one result is sent even if the page raises more
     * alerts before the activity is gone.
     */
    public boolean aliasSent = false;
    public static final int DEFAULT_CODE = 0;

    /**
     * Copies only the extra named by extraKey from the launching intent into the result. For
     * example, "yid_src" forwards the yid the caller passed in, and a null intent returns just the
     * id.
     */
    public final void finishWithResult(String id, String extraKey) {
        Bundle result = new Bundle();
        result.putString("id", id);
        Intent intent = getIntent();
        if (intent != null) {
            result.putString(extraKey, intent.getStringExtra(extraKey));
        }
        Intent res = new Intent();
        res.putExtras(result);
        setResult(Activity.RESULT_OK, res);
        finish();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public final void loadPromotionHtml(
        final String html) {

        WebViewClient webViewClient = new WebViewClient();

        webView = (WebView) findViewById(R.id.webview_show_promotion_view);

        // Without the layout's web view the activity finishes with no setResult call, which the
        // caller receives as a cancel with null data.
        if (webView == null) {
            finish();
            return;
        }

        Formatter.enableCookies(webView, true);

        webView.clearCache(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                if(message.equals("login_src")){
                    if (!aliasSent) {
                        aliasSent = true;

                        finishWithResult("src_alias", "yid_src");
                    }
                }
                else if(message.equals("login_dst")){

                    if (!aliasSent) {
                        aliasSent = true;

                        finishWithResult("dst_alias", "yid_dst");
                    }
                }

                // Every alert is confirmed, including unrecognised messages, because returning
                // true means this client answers the alert and the page would otherwise keep
                // waiting.
                result.confirm();
                return true;
            }
        });

        webView.getSettings().setJavaScriptEnabled(true);
        webView.resumeTimers();
        // With the assets folder as base URL, the HTML can load asset files by relative path.
        webView.loadDataWithBaseURL(
            "file:///android_asset/", html, "text/html", "utf-8", null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        statusBarColor = getIntent().getStringExtra("StatusBarColor");
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.appsso_webview_show_promotion_view);

        // Intent からプロモーション情報を表示する HTML の取得パラメータを取得
        final Bundle bundle = getIntent().getExtras();

        // ステータスバーのライトモード指定を解除する
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            CustomizeViewInfo customViewInfo = (CustomizeViewInfo) bundle.getSerializable("customViewInfo");
            if (customViewInfo == null) {
                customViewInfo = new CustomizeViewInfo();
            }

            Window window = this.getWindow();
            View decorView = window.getDecorView();
            int flags = decorView.getSystemUiVisibility();

            // Only the light-status-bar bit is cleared, so the other system UI flags stay as they
            // were and the status bar icons are drawn light.
            flags&=(~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

            decorView.setSystemUiVisibility(flags);
        }

        try {
            String html = HtmlTemplateUtil.load(this.getApplicationContext(), bundle);
            loadPromotionHtml(html);
        } catch (IOException e) {
            // 何もせずに終了
            Bundle result = new Bundle();

            Intent res = new Intent();
            res.putExtras(result);
            setResult(Activity.RESULT_CANCELED, res);
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Applied on every resume, and only when the caller passed a non-empty color;
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        if (statusBarColor != null && !statusBarColor.isEmpty()){
            String color = statusBarColor;
            Window window = getWindow();
            window.addFlags(Integer.MIN_VALUE);
            window.setStatusBarColor(Color.parseColor(color));
        }

        if (webView != null) {
            // WebView timers are process-wide, so they are resumed again whenever this screen
            // comes back to the front.
            webView.resumeTimers();
        }
    }

}
