// Stand-in for androidx.browser.customtabs.CustomTabsIntent: its Builder, which the SDK makes before it builds the VIEW intent itself.
package androidx.browser.customtabs;

public final class CustomTabsIntent {
    public static final class Builder {
    }
}
