// Stand-in for androidx.browser.customtabs.CustomTabsSession: the callback binder, the browser's component, the session id.
package androidx.browser.customtabs;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.support.customtabs.ICustomTabsCallback;

public final class CustomTabsSession {
    /** the callback binder */
    public final ICustomTabsCallback c;
    /** the browser's component */
    public final ComponentName d;
    /** the session id */
    public final PendingIntent e;

    CustomTabsSession(ICustomTabsCallback callback, ComponentName component, PendingIntent sessionId) {
        c = callback;
        d = component;
        e = sessionId;
    }
}
