/*
 * Runs one account switch and reports it to the view model's result LiveData: loading first, then
 * either success with Unit or an error carrying the thrown exception. Any Exception is caught and
 * posted, so run does not throw when a switch fails. switchAccount is called directly on whatever
 * thread runs this task, and it may block on I/O.
 */
package app.account2;

import android.app.Application;

import kotlin.jvm.internal.Intrinsics;
import app.acookie.LiveDataEvents;
import kotlin.Unit;

/**
 * アカウント切り替えを行う
 */
public final class SwitchAccountTask implements Runnable {
    public final SwitchAccountViewModel viewModel;

    @Override
    public final void run() {
        LiveDataEvents.postLoading(this.viewModel.resultLiveData);
        try {
            final AccountSwitcher.Companion companion = AccountSwitcher.Companion;

            Application application = this.viewModel.getApplication();
            Intrinsics.checkNotNullExpressionValue(application, "getApplication()");

            companion.switchAccount(application);
            LiveDataEvents.postSuccess(this.viewModel.resultLiveData, Unit.INSTANCE);
        } catch (final Exception e) {
            LiveDataEvents.postError(this.viewModel.resultLiveData, e);
        }

    }

    public SwitchAccountTask(SwitchAccountViewModel viewModel) {
        this.viewModel = viewModel;
    }
}
