package app.customtabs;

import android.os.Bundle;

import androidx.browser.customtabs.CustomTabsCallback;

/**
 * Ignores every callback, and the passed callback is not kept.
 */
public class CustomTabsCallbackImpl extends CustomTabsCallback {
    public CustomTabsCallbackImpl(CustomTabsConnectionCallback callback) {}

    @Override
    public void g(String callbackName, Bundle args) {}

    @Override
    public void t(int navigationEvent, Bundle extras) {}
}
