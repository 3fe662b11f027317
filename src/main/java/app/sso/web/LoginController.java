/*
 * Holds the shared state and helpers for the WebView login flow; the clients, the chrome client
 * and the click listeners all hold one controller and call its static helpers. It keeps the
 * listener that receives the outcome, the WebView and layout, the finished flag the clients use so
 * they act only once, and a ProgressHandler tied to the activity. Either notifyResult or
 * finishWithError ends the flow by reporting to the listener and then clearing the listener,
 * activity and rotate-listener references. The helpers that reach activity therefore must not run
 * after either call.
 */
package app.sso.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.account2.AuthorizationHandler;
import app.account2.ProgressHandler;
import jp.co.weltalin.android.psmorganizer.R;
import jp.co.weltalin.yconnect.YJLoginManager;
import jp.co.weltalin.yconnect.sso.LinearLayoutWithListener;
import jp.co.weltalin.yconnect.sso.api.authorization.AuthorizationResult;

@SuppressLint("SetJavaScriptEnabled")
public class LoginController {

    /**
     * Zero is also the showError code for the not-connecting panel.
     */
    public static final int ERROR_NONE = 0;

    public LoginListener listener;

    public YJLoginManager loginManager;
    public WebView webView;
    public LinearLayoutWithListener layout;

    /**
     * The WebView clients set this when they first handle the redirect or when a non-web link has
     * no handler, and they check it to ignore later callbacks; the controller itself never sets
     * it.
     */
    public boolean finished;
    public ProgressHandler state;
    public Activity activity;

    public LoginController(FragmentActivity activity) {
        this.state = new ProgressHandler();
        this.activity = activity;
        this.state.activity = activity;
    }

    /**
     * The view is disabled at once and re-enabled after 1000 ms through ButtonEnabler. The
     * no-argument Handler binds to the calling thread's looper, so this must be called from the UI
     * thread.
     */
    public static void disableButton(LoginController controller, View view) {
        view.setEnabled(false);
        new Handler().postDelayed(new ButtonEnabler(controller, view), 1000L);
    }

    /**
     * Success is reported only when a listener is set, and that listener must be an
     * AuthorizationHandler or the cast throws. The layout's rotate listener is then detached and
     * the references cleared, so no later callback reaches the old activity or listener.
     */
    public static void notifyResult(LoginController controller, AuthorizationResult result) {
        LoginListener listener = controller.listener;
        if (listener != null) {
            ((AuthorizationHandler) listener).onAuthSuccess(result);
        }

        if (controller.layout != null) {
            controller.layout.rotateListener = null;
        }

        controller.listener = null;
        controller.activity = null;
        controller.state.activity = null;

    }

    /**
     * The URL is handed to whatever app handles VIEW for it, started from the controller's
     * activity. When no app does, ActivityNotFoundException propagates, and
     * shouldOverrideUrlLoading catches it for non-web schemes.
     */
    public static void openUrl(LoginController controller, String url) {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        intent.setFlags(402653184);
        controller.activity.startActivity(intent);
    }

    /**
     * Hides the WebView and shows the error panel, then fills it by code: 0 gives the
     * not-connecting text, 1 the OTP-not-installed title with an install button, 2 the
     * invalid-date text with a settings button, and 999 the unknown-error text with a retry hint.
     * The back link is wired before the switch, so every call ends the flow with network_error
     * when the link is tapped.
     */
    public static void showError(LoginController controller, int errorCode) {
        View networkError = controller.activity.findViewById(R.id.appsso_webview_network_error);
        TextView errTitle = (TextView)controller.activity.findViewById(R.id.appsso_error_title);
        TextView errDescription = (TextView)controller.activity.findViewById(R.id.appsso_error_description);
        Button actionBtn = (Button)controller.activity.findViewById(R.id.appsso_error_btn);
        TextView backLink = (TextView)controller.activity.findViewById(R.id.appsso_webview_back_link);
        backLink.setOnClickListener(new RetryClickListener(controller));

        controller.webView.setVisibility(View.GONE);
        networkError.setVisibility(View.VISIBLE);
        switch (errorCode) {
            case 0:
                errTitle.setText(R.string.appsso_network_not_connecting_error_title);
                errDescription.setVisibility(View.VISIBLE);
                errDescription.setText(R.string.appsso_network_not_connecting_error_description);
                break;
            case 1:
                errTitle.setText(R.string.appsso_otp_not_installed_error_title);
                actionBtn.setVisibility(View.VISIBLE);
                actionBtn.setText(R.string.appsso_install_otp_error_button);
                actionBtn.setOnClickListener(new InstallOtpClickListener(controller));
                break;
            case 2:
                errTitle.setText(R.string.appsso_date_invalid_error_title);
                errDescription.setVisibility(View.VISIBLE);
                errDescription.setText(R.string.appsso_date_invalid_error_description);
                actionBtn.setVisibility(View.VISIBLE);
                actionBtn.setText(R.string.appsso_date_invalid_error_button);
                actionBtn.setOnClickListener(new DateSettingsClickListener(controller));
                break;
            case 999:
                errTitle.setText(R.string.appsso_unknown_error_title);
                errDescription.setVisibility(View.VISIBLE);
                errDescription.setText(R.string.appsso_webview_login_retry);
                break;
            // Any other code returns with the WebView already hidden and the panel visible, but
            // the title, description and button are left unchanged.
            default:
                return;
        }

    }

    /**
     * Does for failure what notifyResult does for success: it forwards the error string to the
     * listener's onAuthError and then clears the same references.
     */
    public final void finishWithError(String error) {
        if (LoginController.this.listener != null) {
            ((AuthorizationHandler) LoginController.this.listener).onAuthError(error);
        }

        if (LoginController.this.layout != null) {
            LoginController.this.layout.rotateListener = null;
        }

        LoginController.this.listener = null;
        LoginController.this.activity = null;
        LoginController.this.state.activity = null;
    }
}
