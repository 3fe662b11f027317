// Stand-in for androidx.browser.customtabs.CustomTabsCallback: what a Custom Tab reports back.
package androidx.browser.customtabs;

import android.os.Bundle;

public class CustomTabsCallback {
    public void extraCallback(String callbackName, Bundle args) {
    }

    public void onNavigationEvent(int navigationEvent, Bundle extras) {
    }
}
