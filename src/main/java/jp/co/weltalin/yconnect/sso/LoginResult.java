package jp.co.weltalin.yconnect.sso;

import android.app.Activity;
import android.content.Intent;

/**
 * The result of an SDK sign-in screen, carried in its result intent: success with the service URL
 * to open next, or failure with its error.
 */
public abstract class LoginResult {
    private static final String EXTRA_SERVICE_URL = "jp.co.weltalin.yconnect.EXTRA_SERVICE_URL";
    private static final String EXTRA_ERROR = "jp.co.weltalin.yconnect.EXTRA_ERROR";

    public static final Companion Companion = new Companion();

    public static final class Success extends LoginResult {
        public final String serviceUrl;

        public Success(String serviceUrl) {
            this.serviceUrl = serviceUrl;
        }
    }

    public static final class Failure extends LoginResult {
        public final Throwable error;

        public Failure(Throwable error) {
            this.error = error;
        }
    }

    public static final class Companion {
        /** A failure when the intent holds an error, else a success (with its service URL, if any). */
        public LoginResult fromIntent(Intent intent) {
            if (intent == null) {
                return new Failure(new YJLoginException("no_result", "The screen returned no result."));
            }
            Throwable error = (Throwable) intent.getSerializableExtra(EXTRA_ERROR);
            return error != null ? new Failure(error) : new Success(intent.getStringExtra(EXTRA_SERVICE_URL));
        }

        /** Returns the service URL as the screen's result and ends the screen. */
        public void success(Activity activity, String serviceUrl) {
            activity.setResult(Activity.RESULT_OK, new Intent().putExtra(EXTRA_SERVICE_URL, serviceUrl));
            activity.finish();
        }

        public void failure(Activity activity, Throwable error) {
            activity.setResult(Activity.RESULT_OK, new Intent().putExtra(EXTRA_ERROR, error));
            activity.finish();
        }
    }
}
