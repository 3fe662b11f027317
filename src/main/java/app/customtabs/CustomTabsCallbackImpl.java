/*
 * Extends the Custom Tabs browser callback, but its constructor and both overrides ignore their
 * arguments, so no browser event is acted on.
 */
package app.customtabs;

import android.os.Bundle;

import androidx.browser.customtabs.CustomTabsCallback;

public class CustomTabsCallbackImpl extends CustomTabsCallback {
    public CustomTabsCallbackImpl(CustomTabsConnectionCallback callback) {}

    @Override
    public void extraCallback(String callbackName, Bundle args) {}

    @Override
    public void onNavigationEvent(int navigationEvent, Bundle extras) {}
}
