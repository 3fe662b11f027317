// Stand-in for androidx.browser.customtabs.CustomTabsClient: the bound browser service, making sessions.
package androidx.browser.customtabs;

import android.content.ComponentName;
import android.os.IBinder;
import android.support.customtabs.ICustomTabsCallback;

public class CustomTabsClient {
    private final IBinder service;
    private final ComponentName component;

    CustomTabsClient(IBinder service, ComponentName component) {
        this.service = service;
        this.component = component;
    }

    public CustomTabsSession newSession(CustomTabsCallback callback) {
        // The callback is ignored here; the library forwards browser events to it.
        return new CustomTabsSession(new ICustomTabsCallback.Stub(), component, null);
    }
}
