package app.customtabs;

import android.os.Bundle;

import o7.f_2;

/**
 * Ignores every callback, and the passed callback is not kept.
 */
public class CustomTabsCallbackImpl extends f_2 {
    public CustomTabsCallbackImpl(CustomTabsSessionCallback callback) {}

    @Override
    public void g(String callbackName, Bundle args) {}

    @Override
    public void t(int navigationEvent, Bundle extras) {}
}
