/*
 * Runs a SwitchAccountTask on the SwitchAccountViewModel's executor and reflects its Result stream
 * in the UI. A Loading state shows a progress dialog with a fixed message, while Success and Error
 * both dismiss that dialog and finish the activity. The view model comes from ViewModelProvider,
 * so it outlives configuration changes. The task starts only when savedInstanceState is null, so a
 * recreated activity observes the running or finished work instead of starting it again. The
 * observer is wrapped in EventObserver.
 */
package jp.co.weltalin.yconnect.sso;

import kotlin.jvm.internal.Intrinsics;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.DefaultConstructorMarker;

import app.account2.ProgressDialogFragment;
import app.account2.SwitchAccountTask;
import app.account2.SwitchAccountViewModel;

import app.session.EventObserver;
import app.session.Result;

import app.util.ValueHolder;

import jp.co.weltalin.yconnect.YJLoginManager;

import kotlin.Unit;

public final class IssueCookieActivity extends FragmentActivity {
    public static final IssueCookieCompanion Companion = new IssueCookieCompanion((DefaultConstructorMarker) null);

    /**
     * Set on Loading and read on Success or Error; it is still null if no Loading state was seen,
     * so both dismissals check it first.
     */
    public ProgressDialogFragment progressDialog;

    /**
     * Taken from the YJLoginManager singleton at construction and queried for a notification on
     * success and on error.
     */
    public final YJLoginManager loginManager;

    public SwitchAccountViewModel viewModel;

    public static final class IssueCookieCompanion {
        public IssueCookieCompanion(DefaultConstructorMarker constructorMarker) {
        }
    }

    public IssueCookieActivity() {
        YJLoginManager instance = YJLoginManager.getInstance();
        Intrinsics.checkNotNullExpressionValue(instance, "YJLoginManager.getInstance()");
        this.loginManager = instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to this activity, so the same instance comes back after the activity is
        // recreated.
        ViewModel model = new ViewModelProvider(this).get(SwitchAccountViewModel.class);
        Intrinsics.checkNotNullExpressionValue(model, "ViewModelProvider(this).get(vm::class.java)");

        // Shows a progress dialog while loading and closes the activity once the request ends
        final class StateHandler extends Lambda implements Function1 {
            @Override
            public Object invoke(Object o) {
                Result state = (Result) o;
                Intrinsics.checkNotNullParameter(state, "it");
                if (state instanceof Result.Loading) {
                    // Each Loading state creates a new dialog and replaces the stored reference.
                    IssueCookieActivity.this.progressDialog = new ProgressDialogFragment();
                    Fragment dialog = IssueCookieActivity.this.progressDialog;
                    Intrinsics.checkNotNull(dialog);
                    Bundle arguments = new Bundle();
                    arguments.putString("Message", "通信中...");
                    dialog.setArguments(arguments);
                    FragmentManager manager = IssueCookieActivity.this.getSupportFragmentManager();
                    BackStackRecord transaction = new BackStackRecord(manager);
                    ProgressDialogFragment shownDialog = IssueCookieActivity.this.progressDialog;
                    Intrinsics.checkNotNull(shownDialog);
                    // Container id 0 with op 1 (add) attaches the dialog without placing it in a
                    // layout, under a tag that identifies it in the FragmentManager.
                    transaction.doAddOp(0, shownDialog, "jp.co.weltalin.yconnect.sso.IssueCookieActivity.dialog", 1);
                    // commit() throws if the activity's state has already been saved.
                    transaction.commit();
                } else if (state instanceof Result.Success) {
                    DialogFragment shownDialog = IssueCookieActivity.this.progressDialog;
                    if (shownDialog != null) {
                        shownDialog.dismiss();
                    }
                    IssueCookieActivity.this.loginManager.getNotification();
                    IssueCookieActivity.this.finish();
                } else if (state instanceof Result.Error) {
                    DialogFragment shownDialog = IssueCookieActivity.this.progressDialog;
                    if (shownDialog != null) {
                        shownDialog.dismiss();
                    }
                    Throwable error = ((Result.Error) state).error;
                    error.getMessage();
                    int value = ValueHolder.current.value;
                    // The error's IssueCookieError is checked only for an IssueCookieException and
                    // only when the login manager returns a non-null notification.
                    if (error instanceof IssueCookieException && IssueCookieActivity.this.loginManager.getNotification() != null) {
                        Intrinsics.checkNotNullParameter(((IssueCookieException) error).error, "error");
                    }
                    IssueCookieActivity.this.finish();
                }
                return Unit.INSTANCE;
            }

            public StateHandler() {
                super(1);
            }
        }

        this.viewModel = (SwitchAccountViewModel) model;
        ((SwitchAccountViewModel) model).result.observe(this, new EventObserver<>(new StateHandler()));
        // A null bundle marks the first creation, the only time the task is submitted.
        if (savedInstanceState == null) {
            SwitchAccountViewModel switchAccountViewModel = this.viewModel;
            // viewModel was assigned just above, so this branch is the one taken.
            if (switchAccountViewModel != null) {
                switchAccountViewModel.executor.execute(new SwitchAccountTask(switchAccountViewModel));
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                throw null;
            }
        }
    }
}
