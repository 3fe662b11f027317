// Stand-in for androidx.browser.customtabs.CustomTabsCallback: what a Custom Tab reports back.
package androidx.browser.customtabs;

import android.os.Bundle;

public class CustomTabsCallback {
    /** extraCallback */
    public void g(String callbackName, Bundle args) {
    }

    /** onNavigationEvent */
    public void t(int navigationEvent, Bundle extras) {
    }
}
