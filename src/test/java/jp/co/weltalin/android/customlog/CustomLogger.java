package jp.co.weltalin.android.customlog;

/** Test double of the optional analytics library that AnalyticsTracker looks up by name. */
public class CustomLogger {
    public static boolean started = true;

    public static CustomLogger getInstance() {
        return new CustomLogger();
    }

    public boolean isStarted() {
        return started;
    }
}
