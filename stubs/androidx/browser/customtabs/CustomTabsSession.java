// Stand-in for androidx.browser.customtabs.CustomTabsSession: the callback binder, the browser's component, the session id.
package androidx.browser.customtabs;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.support.customtabs.ICustomTabsCallback;

public final class CustomTabsSession {
    /** the callback binder */
    public final ICustomTabsCallback mCallback;
    /** the browser's component */
    public final ComponentName mComponentName;
    /** the session id */
    public final PendingIntent mId;

    CustomTabsSession(ICustomTabsCallback callback, ComponentName component, PendingIntent sessionId) {
        mCallback = callback;
        mComponentName = component;
        mId = sessionId;
    }
}
