/*
 * Finds an installed Chrome build that offers the Custom Tabs service, binds to that service to
 * obtain a session, and opens URLs as Custom Tab intents. findCustomTabsPackage stores its first
 * match in a static field, and later lookups reuse it while it is set. bindCustomTabsService
 * stores the session once the connection succeeds and releases any earlier binding first.
 * launchCustomTab attaches that session's binder and id when a session exists. The shared instance
 * is created lazily in getInstance without any locking.
 */
package app.customtabs;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.customtabs.ICustomTabsCallback;
import android.text.TextUtils;

import app.util.ValueHolder;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;
import androidx.core.content.ContextCompat;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;


public class CustomTabsHelper {
    public static CustomTabsHelper instance;
    /**
     * Only these package names are accepted as service providers. Matching goes through a set, so
     * the winner depends on the order of the system query results, not on the order here.
     */
    public static final String[] CHROME_PACKAGES = {"com.android.chrome", "com.chrome.beta", "com.chrome.dev"};
    /**
     * A null or empty value means the next lookup queries the package manager again.
     */
    public static String cachedPackageName = null;
    /**
     * Stays null until a bind succeeds, and until then launchCustomTab sends a null session
     * binder.
     */
    public CustomTabsSession session;
    public WeakReference<Context> contextRef;
    public CustomTabsConnectionCallback callback;
    /**
     * Holds the only live binding, which is unbound before a new one is made.
     */
    private CustomTabsServiceConnection serviceConnection;

    public static CustomTabsHelper getInstance() {
        if (instance == null) {
            instance = new CustomTabsHelper();
        }
        return instance;
    }

    public static String findCustomTabsPackage(Context context) {
        // A cached name skips the package manager query entirely.
        if (!TextUtils.isEmpty(cachedPackageName)) {
            return cachedPackageName;
        }
        Intent serviceIntent = new Intent("android.support.customtabs.action.CustomTabsService");
        List<ResolveInfo> infoList = context.getPackageManager().queryIntentServices(serviceIntent, 0);
        if (infoList != null) {
            HashSet<String> packageNames = new HashSet<>(Arrays.asList(CHROME_PACKAGES));
            for (ResolveInfo resolveInfo : infoList) {
                ServiceInfo serviceInfo = resolveInfo.serviceInfo;
                // The first resolved service whose package is in the list wins, and other browsers
                // are ignored. If nothing matches, or the query returns null, the method returns
                // null and caches nothing.
                if (serviceInfo != null && packageNames.contains(serviceInfo.packageName)) {
                    String packageName = serviceInfo.packageName;
                    int logLevel = ValueHolder.current.value;
                    cachedPackageName = packageName;
                    return packageName;
                }
            }
        }
        return null;
    }

    /**
     * Requires a major version of at least 45. On API 26 and above that alone is enough. Below API
     * 26, the beta and dev builds pass, while the stable package also needs bit 0x80 set in its
     * application flags.
     */
    public static boolean isCustomTabsVersionSupported(Context context) {
        String customTabsPackage = findCustomTabsPackage(context);
        boolean versionSupported;
        if (!TextUtils.isEmpty(customTabsPackage)) {
            try {
                // Only the text before the first dot counts. For example, "120.0.6099.43" gives
                // 120 and passes, while "44.1" gives 44 and fails. A first part that is not
                // numeric throws NumberFormatException, which is not caught here.
                String versionName = context.getPackageManager().getPackageInfo(customTabsPackage, 0).versionName;
                int logLevel = ValueHolder.current.value;
                // The major version has to be at least 45
                versionSupported = 45 <= Integer.parseInt(versionName.split("\\.", 0)[0]);
            } catch (PackageManager.NameNotFoundException e) {
                int logLevel = ValueHolder.current.value;
                versionSupported = false;
            }
        } else {
            versionSupported = false;
        }
        if (!versionSupported) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return true;
        }
        // Below API 26 other packages are accepted, while Chrome needs application flag 0x80
        String customTabsPackageName = findCustomTabsPackage(context);
        if (!TextUtils.isEmpty(customTabsPackageName)) {
            if (!customTabsPackageName.equals("com.android.chrome")) {
                return true;
            }
            try {
                // The stable package is accepted only when this flag bit is set. A lookup failure
                // falls through to false.
                if ((context.getPackageManager().getApplicationInfo(customTabsPackageName, 0).flags & 0x80) != 0) {
                    return true;
                }
            } catch (PackageManager.NameNotFoundException e) {
                int logLevel = ValueHolder.current.value;
            }
            int logLevel = ValueHolder.current.value;
        }
        return false;
    }

    public void openUrl(Context context, String customTabsPackage, Uri uri) {
        // Delegates with a list holding one extra intent flag.
        launchCustomTab(context, customTabsPackage, uri, Arrays.asList(new Integer[]{1073741824}));
    }

    public void launchCustomTab(Context context, String customTabsPackage, Uri uri,
            List<Integer> additionalIntentFlags) {
        int logLevel = ValueHolder.current.value;
        CustomTabsSession currentSession = session;
        Intent intent = new Intent("android.intent.action.VIEW");
        CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder();
        // With a session, the intent carries the session's callback binder and its id when
        // present. Without a session, only the null binder placeholder below is added.
        if (currentSession != null) {
            intent.setPackage(currentSession.mComponentName.getPackageName());
            ICustomTabsCallback.Stub sessionCallback = (ICustomTabsCallback.Stub) currentSession.mCallback;
            // Throws NullPointerException when the session has no callback.
            Objects.requireNonNull(sessionCallback);
            PendingIntent sessionId = currentSession.mId;
            Bundle bundle = new Bundle();
            bundle.putBinder("android.support.customtabs.extra.SESSION", sessionCallback);
            if (sessionId != null) {
                bundle.putParcelable("android.support.customtabs.extra.SESSION_ID", sessionId);
            }
            intent.putExtras(bundle);
        }
        // The session extra must be present even with a null binder, because Custom Tabs browsers
        // check for this key to treat a VIEW intent as a Custom Tab.
        if (!intent.hasExtra("android.support.customtabs.extra.SESSION")) {
            Bundle bundle = new Bundle();
            bundle.putBinder("android.support.customtabs.extra.SESSION", null);
            intent.putExtras(bundle);
        }
        intent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", true);
        Objects.requireNonNull(intentBuilder);
        intent.putExtras(new Bundle());
        // This replaces any package taken from the session, so the argument decides the target. A
        // null argument clears it and lets the system pick a handler.
        intent.setPackage(customTabsPackage);
        // A null list adds no flags.
        if (additionalIntentFlags != null) {
            for (Integer flag : additionalIntentFlags) {
                intent.addFlags(flag);
            }
        }
        intent.setData(uri);
        ContextCompat.startActivity(context, intent, null);
    }

    /**
     * Binds to the found provider and reports the outcome through connectionCallback. When no
     * provider exists, the callback is told at once, and the fields and any earlier binding stay
     * unchanged.
     */
    public void bindCustomTabsService(Context context, Uri domain,
            CustomTabsConnectionCallback connectionCallback) {
        int logLevel = ValueHolder.current.value;
        String packageName = findCustomTabsPackage(context);
        if (packageName == null) {
            int failureLogLevel = ValueHolder.current.value;
            connectionCallback.onServiceUnavailable();
            return;
        }
        // Held weakly so the helper does not keep the caller's context alive.
        this.contextRef = new WeakReference<>(context);
        callback = connectionCallback;
        CustomTabsServiceConnection connection = new CustomTabsServiceConnection() {
            @Override
            public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
                // The session is created without a callback, and it is stored for later
                // launchCustomTab calls.
                session = client.newSession(null);
                connectionCallback.onServiceConnected();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {}
        };
        // The connection keeps the application context, which outlives the caller and is the
        // context used to bind and unbind.
        connection.mApplicationContext = context.getApplicationContext();
        Intent intent = new Intent("android.support.customtabs.action.CustomTabsService");
        if (!TextUtils.isEmpty(packageName)) {
            intent.setPackage(packageName);
        }
        Context appContext = connection.mApplicationContext;
        // The previous binding is released before the new bind, so at most one connection is held.
        if (serviceConnection != null) {
            appContext.unbindService(serviceConnection);
            serviceConnection = null;
        }
        // If the bind fails, the callback hears onServiceUnavailable and serviceConnection stays
        // null. The callback and context fields keep their new values.
        if (!appContext.bindService(intent, connection, Context.BIND_AUTO_CREATE | Context.BIND_WAIVE_PRIORITY)) {
            int failureLogLevel = ValueHolder.current.value;
            connectionCallback.onServiceUnavailable();
        } else {
            serviceConnection = connection;
        }
    }
}
