/*
 * WebView that forwards each scroll change to an optional WebViewScrollListener, calling
 * onReachedBottom instead of onScroll once the visible bottom reaches the end of the content.
 */
package jp.co.weltalin.android.common;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import widget.WebViewScrollListener;

public class YWebView extends WebView {
    public WebViewScrollListener scrollListener;

    public YWebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.scrollListener = null;
    }

    @Override
    public void onScrollChanged(int i, int i2, int i3, int i4) {
        super.onScrollChanged(i, i2, i3, i4);
        if (this.scrollListener != null) {
            // Reached the bottom of the content
            if (getHeight() + i2 >= computeVerticalScrollRange()) {
                this.scrollListener.onReachedBottom();
            } else {
                this.scrollListener.onScroll(i, i2, i3, i4);
            }
        }
    }

    public void setOnYWebViewListener(WebViewScrollListener listener) {
        this.scrollListener = listener;
    }
}
