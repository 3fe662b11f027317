// Stands in for the device's browser engine (under WebView and Custom Tabs): it fetches a URL over HTTP(S) with the WebView cookie store and follows its redirects.
package standin;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

public final class Browser {

    private Browser() {
    }

    private static boolean isWeb(String url) {
        return url.startsWith("http:") || url.startsWith("https:");
    }

    /**
     * As a browser engine sends them: the cookies set for the URL's host and for each domain above it (a top-level name
     * aside). Robolectric's store ignores a cookie's Domain and answers a host with those set for it and its subdomains.
     */
    private static String cookiesFor(CookieManager cookies, String url) {
        URI uri = URI.create(url);
        Set<String> sent = new LinkedHashSet<>();
        for (String domain = uri.getHost(); domain.contains("."); domain = domain.substring(domain.indexOf('.') + 1)) {
            String stored = cookies.getCookie(uri.getScheme() + "://" + domain);
            if (stored != null) {
                sent.addAll(Arrays.asList(stored.split("; ")));
            }
        }
        return String.join("; ", sent);
    }

    /**
     * Loads the URL, sending CookieManager's cookies for it ({@link #cookiesFor}) and storing its Set-Cookie, and follows
     * its redirects until one leaves http(s) or {@code leave} takes it. Returns the URL it ended on: that redirect, or the
     * page loaded.
     */
    public static String follow(String url, Predicate<String> leave) throws IOException {
        CookieManager cookies = CookieManager.getInstance();
        for (int hops = 0; hops < 20 && isWeb(url); hops++) {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setInstanceFollowRedirects(false);
            String sent = cookiesFor(cookies, url);
            if (!sent.isEmpty()) {
                c.setRequestProperty("Cookie", sent);
            }
            int status = c.getResponseCode();
            List<String> set = c.getHeaderFields().get("Set-Cookie");
            if (set != null) {
                for (String cookie : set) {
                    cookies.setCookie(url, cookie);
                }
            }
            String location = c.getHeaderField("Location");
            try (InputStream body = status < 400 ? c.getInputStream() : c.getErrorStream()) {
                if (body != null) {
                    body.readAllBytes();
                }
            }
            if (status / 100 != 3 || location == null) {
                return url;
            }
            url = URI.create(url).resolve(location).toString();
            if (leave.test(url)) {
                return url;
            }
        }
        return url;
    }

    /**
     * The Custom Tabs browser: opens the VIEW intent's URL, follows it, and hands the redirect that leaves http(s) to the
     * app as a VIEW intent, as the browser does for the app's own scheme (posted to the main looper, after the launch).
     */
    public static void open(Context context, Intent intent) {
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                String end = follow(intent.getDataString(), url -> false);
                if (!isWeb(end)) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(end)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            } catch (IOException e) {
                // the page did not load: the tab stays on it, the app hears nothing
            }
        });
    }
}
