/*
 * Runs an account switch for the account identifier passed in the launching intent, then reports
 * how it went and closes. onCreate gets a SwitchAccountViewModel2 and observes its result through
 * an EventObserver. On a fresh start it also hands a SwitchAccountTask2 to the view model's
 * executor. The observer shows a progress dialog on Loading. On Success or Error it dismisses that
 * dialog, posts an event map to the login manager's notification tracker when one exists, and
 * finishes. The view model outlives configuration changes, so a recreated activity observes the
 * same switch rather than starting another.
 */
package jp.co.weltalin.yconnect.sso;

import android.os.Bundle;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.functions.Function1;

import app.session.EventObserver;
import app.session.Result;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;

import java.util.Map;

import jp.co.weltalin.yconnect.YJLoginManager;

import app.util.ValueHolder;

import app.account2.LoginTracker;
import app.account2.ProgressDialogFragment;
import app.account2.SwitchAccountTask2;
import app.account2.SwitchAccountViewModel2;

import kotlin.Pair;
import kotlin.Unit;

import kotlin.collections.MapsKt;

public final class SwitchAccountActivity extends FragmentActivity {

    public static final Companion Companion = new Companion(null);

    //region Fields
    public SwitchAccountViewModel2 viewModel;

    /**
     * Shared manager instance; its notification tracker, when set, receives the switch success and
     * failure events.
     */
    public final YJLoginManager loginManager = YJLoginManager.getInstance();

    /**
     * Set only when a Loading result arrives, so it can still be null on Success or Error; both
     * branches check it before dismissing.
     */
    public ProgressDialogFragment progressDialog;
    //endregion

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ViewModel vm = new ViewModelProvider(this).get(SwitchAccountViewModel2.class);
        // One-argument function handed to EventObserver; super(1) records the arity, and invoke
        // returns Unit because Function1 must return a value.
        final class ResultHandler extends Lambda implements Function1 {
            ResultHandler() {
                super(1);
            }

            @Override
            public Object invoke(Object result) {
                Result result2 = (Result) result;
                if (result2 instanceof Result.Loading) {
                    // Each Loading result creates a new dialog and overwrites the field, so only
                    // the most recent dialog is dismissed later.
                    SwitchAccountActivity.this.progressDialog = new ProgressDialogFragment();
                    ProgressDialogFragment progressDialog = SwitchAccountActivity.this.progressDialog;
                    Bundle bundle = new Bundle();
                    bundle.putString("Message", "通信中...");
                    progressDialog.setArguments(bundle);
                    FragmentManager parentFragmentManager = SwitchAccountActivity.this.getSupportFragmentManager();
                    BackStackRecord fragmentTransaction = new BackStackRecord(parentFragmentManager);
                    ProgressDialogFragment progressDialog2 = SwitchAccountActivity.this.progressDialog;
                    // Adds the dialog with no container id (0) under a fixed tag; the final 1 is
                    // the add operation.
                    fragmentTransaction.doAddOp(0, progressDialog2, "jp.co.weltalin.yconnect.sso.SwitchAccountActivity.dialog", 1);
                    fragmentTransaction.commit();
                } else if (result2 instanceof Result.Success) {
                    DialogFragment dialog = SwitchAccountActivity.this.progressDialog;
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // A null tracker means nobody listens, so the event is dropped, but the
                    // activity still finishes below.
                    LoginTracker tracker = SwitchAccountActivity.this.loginManager.getNotification();
                    if (tracker != null) {
                        tracker.loginEvents.setValue(MapsKt.mapOf(new Pair<>("event", "onSwitchSuccess")));
                    }

                    SwitchAccountActivity.this.finish();
                } else if (result2 instanceof Result.Error) {
                    DialogFragment dialog2 = SwitchAccountActivity.this.progressDialog;
                    if (dialog2 != null) {
                        dialog2.dismiss();
                    }

                    // Only a SwitchAccountException carries a SwitchAccountError to report; any
                    // other throwable closes the activity without posting a failure event.
                    Throwable error = ((Result.Error) result2).error;
                    error.getMessage();
                    int level = ValueHolder.current.value;
                    if (error instanceof SwitchAccountException) {
                        LoginTracker tracker2 = SwitchAccountActivity.this.loginManager.getNotification();
                        if (tracker2 != null) {
                            SwitchAccountError switchAccountError = ((SwitchAccountException) error).error;
                            // For example, a network failure posts the map {event=onSwitchFailure,
                            // error=NETWORK_ERROR}.
                            Map event = MapsKt.mapOf(new Pair<>("event", "onSwitchFailure"), new Pair<>("error", switchAccountError));
                            tracker2.loginEvents.setValue(event);
                        }
                    }
                    SwitchAccountActivity.this.finish();
                }
                return Unit.INSTANCE;
            }
        }
        (this.viewModel = (SwitchAccountViewModel2) vm).result.observe(this, new EventObserver<>(new ResultHandler()));

        // Only on a fresh create; after recreation the view model already holds the running switch
        // or its result, and queuing again would start a second switch.
        if (savedInstanceState == null) {
            // Null when the extra is absent; it is passed to the task unchanged.
            String yid = getIntent().getStringExtra("EXTRA_YID");

            SwitchAccountViewModel2 switchAccountViewModel2 = this.viewModel;
            switchAccountViewModel2.executor.execute(new SwitchAccountTask2(switchAccountViewModel2, yid));
        }
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
        }
    }
}
