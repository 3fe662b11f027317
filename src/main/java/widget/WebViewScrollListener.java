package widget;

/**
 * Told by YWebView when its content is scrolled, and when the scroll reaches the bottom of the content.
 */
public interface WebViewScrollListener {
    void onReachedBottom();

    void onScroll(int l, int t, int oldl, int oldt);
}
