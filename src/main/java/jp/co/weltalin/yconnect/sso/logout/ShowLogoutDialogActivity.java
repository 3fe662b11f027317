/*
 * Hosts the logout confirmation dialog and turns its button callbacks into tracking events and
 * follow-up screens. On first creation it reports a page view listing the link positions logout 0,
 * another 1 and close 2, then adds LogoutDialogFragment, whose listener calls land here. Close and
 * dismiss just finish. "Another account" starts account selection with request code 201, and
 * logout asks the login manager to launch its logout screen with 200. Whatever result comes back
 * finishes this activity.
 */
package jp.co.weltalin.yconnect.sso.logout;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.account2.DateTimeUtils;
import app.account2.LoginTracker;
import app.analytics.StringPair;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import jp.co.weltalin.yconnect.YJLoginManager;
import jp.co.weltalin.yconnect.core.ult.YConnectUlt;
import jp.co.weltalin.yconnect.sso.SelectAccountLoginActivity;

import http.HttpCache;

import signout.LogoutDialogFragment;
import signout.LogoutDialogListener;

public final class ShowLogoutDialogActivity extends FragmentActivity implements LogoutDialogListener {

    public static final ShowLogoutDialogActivity.Companion Companion = new ShowLogoutDialogActivity.Companion(null);
    public YJLoginManager loginManager;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Finishes for any request or result code, so returning from either follow-up screen
        // closes this screen too.
        super.onActivityResult(requestCode, resultCode, data);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set on every creation: the dialog restored on recreation calls back into this activity.
        this.loginManager = YJLoginManager.getInstance();
        // Runs only on first creation: after recreation the fragment manager restores the existing
        // dialog, so neither the page view nor a second dialog is added.
        if (savedInstanceState == null) {
            YJLoginManager manager = this.loginManager;
            if (manager != null) {
                LoginTracker tracker = manager.getNotification();
                if (tracker != null) {
                    // Page parameters for "confirmation", with the second argument taken from
                    // whether a valid token exists right now.
                    HashMap<String, String> infoId = YConnectUlt.createPageParams("confirmation", YJLoginManager.hasValidToken(this));

                    HttpCache value = new HttpCache("dialog");
                    ((List) value.slkPosList).add(new StringPair("logout", "0"));
                    ((List) value.slkPosList).add(new StringPair("another", "1"));
                    ((List) value.slkPosList).add(new StringPair("close", "2"));

                    tracker.reportEvent(infoId,
                            DateTimeUtils.toList(value));
                }
            }

            // Defaults to true when the launching intent carries no such extra.
            boolean enableLoginAnotherAccount = this.getIntent().getBooleanExtra("enableLoginAnotherAccount", true);
            Objects.requireNonNull(LogoutDialogFragment.Companion);
            LogoutDialogFragment fragment = new LogoutDialogFragment();
            fragment.enableAnotherAccount = enableLoginAnotherAccount;
            FragmentManager fragmentManager = this.getSupportFragmentManager();
            BackStackRecord bsr = new BackStackRecord(fragmentManager);
            // Added with no container view under the tag "dialog".
            bsr.doAddOp(0, fragment, "dialog", 1);
            bsr.commit();
        }

    }

    @Override
    public void onCloseClicked() {
        // Close and dismiss record the identical event, label "close" at position "2", matching
        // the position registered in onCreate.
        trackClick(this, null, "close", "2", 1);
        finish();
    }

    @Override
    public void onDismissClicked() {
        trackClick(this, null, "close", "2", 1);
        finish();
    }

    @Override
    public void onAnotherAccountClicked() {
        trackClick(this, null, "another", "1", 1);

        // While loginManager is null, neither a click event nor another activity is started.
        YJLoginManager manager = this.loginManager;
        if (manager != null) {
            Intent intent = new Intent(getApplicationContext(), SelectAccountLoginActivity.class);

            startActivityForResult(intent, 201);
        }
    }

    @Override
    public void onLogoutClicked() {
        // The click is recorded first; trackClick itself skips tracking when loginManager is null,
        // and the logout screen is then not launched either.
        trackClick(this, null, "logout", "0", 1);

        YJLoginManager manager = this.loginManager;
        if (manager != null) {
            manager.launchLogoutActivity(this, 200);
        }
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }
    }

    /**
     * The section argument is ignored: bit 0 of defaults alone decides it. Every caller here
     * passes 1, giving "dialog"; passing 0 would send a null section.
     */
    public static void trackClick(ShowLogoutDialogActivity activity,
                                  String section, String label, String position, int defaults) {
        // Bit 0 of defaults selects the "dialog" section.
        String resolvedSection = (defaults & 1) != 0 ? "dialog" : null;

        YJLoginManager manager = activity.loginManager;
        if (manager != null) {
            LoginTracker tracker = manager.getNotification();
            if (tracker != null) {
                tracker.trackEvent(resolvedSection, label, position);
            }
        }
    }
}
