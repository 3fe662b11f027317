/*
 * Routes the account management WebView's navigations three ways. Login pages not reached through
 * a logout go to the refresh-token issuing activity with the decoded return URL. Other http and
 * https links open in an external browser, and any other scheme gets WebView's default handling.
 */
package app.account2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import kotlin.jvm.internal.Intrinsics;
import jp.co.weltalin.yconnect.sso.AccountManagementWebActivity;
import jp.co.weltalin.yconnect.sso.IssueRefreshTokenActivity;
import url.ParsedUrl;

public final class AccountWebViewClient extends WebViewClient {
    public final AccountManagementWebActivity activity;

    public AccountWebViewClient(final AccountManagementWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(url, "url");

        // Parsed once for the path tests and the query parameters. A link counts as a logout when
        // it has a logout parameter with any value, or .lomsg equal to 1; such links skip this
        // branch and fall through to the checks below.
        final ParsedUrl pUrl = new ParsedUrl(url);

        // ログイン画面への遷移（ログアウトを除く）はリフレッシュトークン発行画面で処理する
        final boolean login =
                (url.matches("https://login.weltalin.co.jp/config/login.*") ||
                        pUrl.url.matches("https://login.weltalin.co.jp/config/login_verify2.*") ||
                        pUrl.url.matches("https://login.weltalin.co.jp/signin.*"))
                        &&
                        !(pUrl.params.containsKey("logout")
                        ||
                        "1".equals(pUrl.params.get(".lomsg")));
        if (login) {
            final IssueRefreshTokenActivity.Companion companion = IssueRefreshTokenActivity.Companion;
            Context context = activity.getApplicationContext();
            Intrinsics.checkNotNullExpressionValue(context, "applicationContext");

            // done パラメータの URL を取得
            final String done = new ParsedUrl(url).params.get(".done");
            // Stays null when .done is absent or decoding fails; the activity is then started with
            // a null return URL.
            String decodedDone = null;
            if (done != null) {
                try {
                    decodedDone = URLDecoder.decode(done, "UTF-8");
                } catch (final UnsupportedEncodingException ignore) {
                }
            }

            // Returning true stops the WebView from loading the login page itself. The activity's
            // result comes back to the host under request code 100.
            activity.startActivityForResult(companion.newIntent(context, decodedDone, true, true, "login", false), 100);
            return true;
        }
        // Schemes other than http and https are left to the default WebViewClient behaviour
        // instead of being sent to a browser.
        if (!url.startsWith("http:")
                && !url.startsWith("https:")) {
            return super.shouldOverrideUrlLoading(view, url);
        }
        // 外部ブラウザで開く
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK together with MULTIPLE_TASK starts the browser in a task of its own, apart from
        // this activity's task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        activity.startActivity(intent);
        return true;
    }

    @Override
    public void onReceivedSslError(final WebView view, final SslErrorHandler handler, final SslError error) {
        // 既定の処理（読み込みの中止）に任せる
        super.onReceivedSslError(view, handler, error);
    }
}
