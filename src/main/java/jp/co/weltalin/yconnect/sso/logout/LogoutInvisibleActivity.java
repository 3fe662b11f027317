/*
 * Logs the user out behind an invisible screen with a progress dialog, then posts the outcome to
 * the login manager's notification as a single-entry "event" map. With a stored current account
 * id, that account is logged out through YJLoginManager. Without one, LogoutExecutor runs, and
 * either result counts as success. Every path, including the early exit when no content view
 * exists, ends in dismissProgressAndFinish.
 */
package jp.co.weltalin.yconnect.sso.logout;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.account.AccountStore;
import app.account2.ProgressDialogFragment;
import app.util.ValueHolder;

import kotlin.collections.MapsKt;

import java.util.Objects;

import jp.co.weltalin.android.psmorganizer.R;
import jp.co.weltalin.yconnect.YJLoginManager;

import logout.LogoutCallback;
import logout.LogoutExecutor;

import kotlin.Pair;

public class LogoutInvisibleActivity extends FragmentActivity {

    /**
     * Reassigned by the tag lookup in dismissProgressAndFinish, so it may become null there.
     */
    public ProgressDialogFragment progressFragment;
    public static final int DEFAULT_CODE = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appsso_invisible);

        View parent = findViewById(android.R.id.content);
        // Without a content view, the activity finishes before any dialog is added or any logout
        // is started.
        if (parent == null) {
            int value = ValueHolder.current.value;
            dismissProgressAndFinish();
            return;
        }
        parent.setVisibility(View.INVISIBLE);

        Bundle args = new Bundle();
        args.putString("Message", "読み込み中...");
        progressFragment = new ProgressDialogFragment();
        progressFragment.setArguments(args);
        FragmentManager fm = getSupportFragmentManager();
        BackStackRecord backStackRecord = new BackStackRecord(fm);
        // Adds the progress dialog with no container view under the tag "progress";
        // dismissProgressAndFinish finds it again by that tag.
        backStackRecord.doAddOp(0, progressFragment,
                "progress", 1);
        backStackRecord.commit();

        Context context = getApplicationContext();
        String currentAccountId = AccountStore.getInstance().getCurrentAccountId(context);
        if (currentAccountId != null) {
            YJLoginManager.getInstance().logoutUser(context, currentAccountId,
                    new LogoutCallback() {
                        @Override
                        public void onLogoutFailure() {
                            int code = LogoutInvisibleActivity.DEFAULT_CODE;
                            Objects.requireNonNull(LogoutInvisibleActivity.this);
                            YJLoginManager loginManager = YJLoginManager.getInstance();
                            // With no notification object, no event is posted, but the activity
                            // still finishes.
                            if (loginManager.getNotification() != null) {
                                loginManager.getNotification().loginEvents.setValue(MapsKt.mapOf(new Pair<>("event", "onLogoutFailure")));
                            }
                            dismissProgressAndFinish();
                        }

                        @Override
                        public void onLogoutSuccess() {
                            LogoutInvisibleActivity.handleLogoutSuccess(LogoutInvisibleActivity.this);
                        }
                    });
        } else {
            // Without a current account, both outcomes count as a successful logout.
            LogoutExecutor.run(context, new LogoutCallback() {

                @Override
                public void onLogoutFailure() {
                    LogoutInvisibleActivity.handleLogoutSuccess(LogoutInvisibleActivity.this);
                }

                @Override
                public void onLogoutSuccess() {
                    LogoutInvisibleActivity.handleLogoutSuccess(LogoutInvisibleActivity.this);
                }
            }, false);
        }
    }

    /**
     * Shared by both LogoutCallback implementations, so both logout paths report success the same
     * way.
     */
    public static void handleLogoutSuccess(LogoutInvisibleActivity logoutInvisibleActivity) {
        Objects.requireNonNull(logoutInvisibleActivity);
        YJLoginManager loginManager = YJLoginManager.getInstance();
        if (loginManager.getNotification() != null) {
            loginManager.getNotification().loginEvents.setValue(MapsKt.mapOf(new Pair<>("event", "onLogoutSuccess")));
        }
        logoutInvisibleActivity.dismissProgressAndFinish();
    }

    public final void dismissProgressAndFinish() {
        FragmentManager fm = getSupportFragmentManager();
        // Looks the dialog up by tag instead of trusting the field; if it was never added, only
        // finish runs.
        progressFragment = (ProgressDialogFragment) fm
                .findFragmentByTag("progress");
        if(progressFragment != null) {
            // Dismissing while allowing state loss lets a logout callback that arrives after the
            // activity saved its state still close the dialog.
            progressFragment.dismissAllowingStateLoss();
        }
        finish();
    }
}
