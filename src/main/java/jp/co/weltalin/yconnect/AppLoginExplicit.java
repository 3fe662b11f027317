/*
 * Deprecated singleton that reads the cached access token through YJLoginManager, after first
 * running AccountStore's migration check on stored account data.
 */
package jp.co.weltalin.yconnect;

import app.account.AccountStore;

import android.content.Context;

/**
 * @deprecated Use {@link YJLoginManager} instead.
 */
@Deprecated
public class AppLoginExplicit {

    private static AppLoginExplicit instance;

    private AppLoginExplicit() {}

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized AppLoginExplicit getInstance() {
        if (instance == null) {
            instance = new AppLoginExplicit();
        }

        return instance;
    }

    /**
     * @deprecated Use {@link YJLoginManager#getAccessToken(Context)} instead.
     */
    @Deprecated
    public String getAccessToken(Context context) {
        // The migration check runs before the token read, the same step initialize performs, so
        // callers of this older entry point don't read stored data before it.
        AccountStore.getInstance().migrateIfNeeded(context);
        return YJLoginManager.getInstance().getAccessToken(context);
    }
}
