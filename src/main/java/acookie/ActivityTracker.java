package acookie;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tells the active manager when the app's first activity starts (the app becomes active) and its
 * last one stops (the app goes to the background).
 */
public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    private final TicketRow callbackLibrary;
    private int started;

    public ActivityTracker(TicketRow callbackLibrary, Application application) {
        this.callbackLibrary = callbackLibrary;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (started++ == 0) {
            callbackLibrary.activeManager.active();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (--started == 0) {
            callbackLibrary.activeManager.inactive();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
