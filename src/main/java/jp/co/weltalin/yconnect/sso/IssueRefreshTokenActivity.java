/*
 * Signs the user in again through an authorization in an SsoLoginActivity, with its options passed
 * as intent extras built by Companion.newIntent. onCreate reads the progress and confirmation
 * flags before the base class starts. onPostCreate starts an AuthorizationHandler once. The
 * handler's callbacks set a LoginResult as the result and finish the screen.
 */
package jp.co.weltalin.yconnect.sso;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.account2.AuthorizationHandler;
import app.account2.SsoLoginActivity;

/**
 * Signs the user in again on the sign-in page to get a new refresh token; the result intent is a
 * LoginResult (success with the service URL, or failure).
 */
public class IssueRefreshTokenActivity extends SsoLoginActivity {
    public static final Companion Companion = new Companion();

    private static final String EXTRA_SERVICE_URL = "service_url";
    private static final String EXTRA_PROMPT = "prompt";
    private static final String EXTRA_SHOW_PROGRESS = "show_progress";
    private static final String EXTRA_NOTIFY_LOGIN = "notify_login";
    private static final String EXTRA_REPORT_CONFIRMATION = "report_confirmation";

    public AuthorizationHandler loginFlow;

    public static final class Companion {
        /**
         * The prompt may be null. onPostCreate then passes an empty prompt.
         */
        public Intent newIntent(Context context, String serviceUrl, boolean showProgress, boolean notifyLogin,
                                String prompt, boolean reportConfirmation) {
            return new Intent(context, IssueRefreshTokenActivity.class)
                    .putExtra(EXTRA_SERVICE_URL, serviceUrl)
                    .putExtra(EXTRA_SHOW_PROGRESS, showProgress)
                    .putExtra(EXTRA_NOTIFY_LOGIN, notifyLogin)
                    .putExtra(EXTRA_PROMPT, prompt)
                    .putExtra(EXTRA_REPORT_CONFIRMATION, reportConfirmation);
        }
    }

    @Override
    public SSOLoginTypeDetail getLoginTypeDetail() {
        return SSOLoginTypeDetail.REFRESH_TOKEN_LOGIN;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // These fields are set before super.onCreate, so they are in place when the base class's
        // onCreate runs. Progress defaults to shown and confirmation reporting to off.
        progressEnabled = getIntent().getBooleanExtra(EXTRA_SHOW_PROGRESS, true);
        reportConfirmation = getIntent().getBooleanExtra(EXTRA_REPORT_CONFIRMATION, false);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // A restored activity does not start a second authorization.
        if (savedInstanceState != null) {
            return;
        }
        String prompt = getIntent().getStringExtra(EXTRA_PROMPT);
        loginFlow = new AuthorizationHandler(this, this, prompt == null ? "" : prompt, getLoginTypeDetail());
        // The service URL from the extras goes to the handler as its extra parameter.
        loginFlow.extraParam = getIntent().getStringExtra(EXTRA_SERVICE_URL);
        loginFlow.authorize();
    }

    @Override
    public void onServiceUrl(String serviceUrl) {
        LoginResult.Companion.success(this, serviceUrl);
        // The login is reported only when the caller asked for it with the notify extra, which
        // defaults to false.
        finishWithResult(true, getIntent().getBooleanExtra(EXTRA_NOTIFY_LOGIN, false), serviceUrl);
    }

    @Override
    public void onError(YJLoginException error) {
        LoginResult.Companion.failure(this, error);
        finishWithResult(false, false, null);
    }

    /** signed in, with no service URL */
    @Override
    public void onCancel2() {
        // Ends as a success with a null service URL.
        onServiceUrl(null);
    }
}
