/*
 * Application entry point that sets up the forced-update check and the shared instance before any
 * activity runs. It builds an update configuration, wires the manager's repository, logger and
 * lifecycle callbacks, posts an initial state, and runs the check on a new thread that reports to
 * an UpdateResultSink. It then stores itself in instance, which CameraPermissionActivity reads to
 * get the application context.
 */
package jp.co.weltalin.android.psmorganizer;

import android.app.Application;

import app.account2.DateTimeUtils;
import app.areacheck.AreaCheckAlert;
import app.logging.Logger;
import app.update3.UpdateResource;

import forceupdate.ForceUpdateManager;
import forceupdate.UpdateCheckTask;
import forceupdate.UpdateConfig;
import forceupdate.UpdateRepository;
import forceupdate.UpdateResultSink;

import jp.co.weltalin.android.ads.acookie.YJACookieLibrary;

public class SingleEntryApplication extends Application {
    public static SingleEntryApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        ForceUpdateManager forceUpdateManager = ForceUpdateManager.InstanceHolder.INSTANCE;
        UpdateConfig.Builder builder = new UpdateConfig.Builder("https://force-update.example/prod/android/app.json");
        // The config keeps this Logger as its store, and the same object is later handed to
        // DateTimeUtils.
        builder.store = new Logger();
        builder.retryCount = 1;
        UpdateConfig updateConfig = new UpdateConfig(builder);
        // The area check alert is attached only when the config is enabled.
        if (updateConfig.enabled) {
            forceUpdateManager.areaCheckAlert = new AreaCheckAlert(this);
        }
        forceUpdateManager.repository = new UpdateRepository(this, updateConfig);
        Logger logger = updateConfig.store;
        if (logger == null) {
            DateTimeUtils.logger = new Logger();
        } else {
            DateTimeUtils.logger = logger;
        }
        forceUpdateManager.config = updateConfig;
        Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = ForceUpdateManager.lifecycleCallbacks;
        // Unregistering first keeps the shared callbacks from being registered twice if this code
        // runs again.
        unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
        registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
        forceUpdateManager.updateState.postValue(new UpdateResource<>(1, null, null));
        // Run the update check on a background thread
        UpdateRepository repository = forceUpdateManager.repository;
        UpdateResultSink resultSink = new UpdateResultSink(forceUpdateManager);
        UpdateCheckTask updateCheckTask = new UpdateCheckTask(repository, resultSink, null);
        // The check runs off the main thread, so its result arrives through the sink instead of
        // being returned here.
        new Thread(updateCheckTask).start();
        instance = this;
        YJACookieLibrary.init(this, false);
    }
}
