/*
 * Reports a problem by logging it at warning level with its throwable.
 */
package report;

import android.util.Log;

public final class ErrorReporter {
    public static final ErrorReporter INSTANCE = new ErrorReporter();

    public void report(String tag, String message, Throwable error) {
        Log.w(tag, message, error);
    }
}
