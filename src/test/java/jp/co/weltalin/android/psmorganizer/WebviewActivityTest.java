/*
 * Checks that WebviewActivity loads the URL passed in its "url" extra into its WebView, by
 * building the activity with that intent under Robolectric and reading the last URL the WebView's
 * shadow recorded.
 */
package jp.co.weltalin.android.psmorganizer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebviewActivityTest {

    /** The page of a settings row opens in the WebView, from the "url" extra. */
    @Test
    public void loadsTheUrlExtra() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebviewActivity.class)
                .putExtra("url", "file:///android_asset/copyright.html");
        // setup() takes the activity through create, start and resume, so a load made in any of
        // those callbacks has already happened when the URL is read.
        WebviewActivity activity = Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.webview_contents);
        assertEquals("file:///android_asset/copyright.html", shadowOf(webView).getLastLoadedUrl());
    }
}
