// Stands in for the page loading of android.webkit.WebView (Robolectric's loads nothing): a Robolectric shadow registered in robolectric.properties.
package standin;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.IOException;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

/**
 * loadUrl of an http(s) URL fetches it through {@link Browser} (WebView cookies, redirects followed) and tells the
 * WebViewClient as a browser does: onPageStarted, shouldOverrideUrlLoading for each redirect, then onPageFinished for
 * the page reached, or onPageStarted for a redirect out of http(s) (the app's scheme) that the client let through.
 */
@Implements(WebView.class)
public class StandInWebView extends ShadowWebView {
    @RealObject
    private WebView view;

    @Implementation
    @Override
    protected void loadUrl(String url, Map<String, String> headers) {
        super.loadUrl(url, headers);
        if (url.startsWith("http:") || url.startsWith("https:")) {
            new Handler(Looper.getMainLooper()).post(() -> load(url));
        }
    }

    private void load(String url) {
        WebViewClient client = getWebViewClient() != null ? getWebViewClient() : new WebViewClient();
        client.onPageStarted(view, url, null);
        boolean[] overridden = {false};
        String end;
        try {
            end = Browser.follow(url, next -> overridden[0] = client.shouldOverrideUrlLoading(view, next));
        } catch (IOException e) {
            client.onReceivedError(view, WebViewClient.ERROR_CONNECT, e.toString(), url);
            return;
        }
        if (overridden[0]) {
            return;
        }
        if (end.startsWith("http:") || end.startsWith("https:")) {
            client.onPageFinished(view, end);
        } else {
            client.onPageStarted(view, end, null);
        }
    }
}
