package app.account2;

import android.app.Application;

import app.acookie.RuntimeUtils;
import lang.UnitValue;

/**
 * アカウント切り替えを行う
 */
public final class SwitchAccountTask implements Runnable {
    public final SwitchAccountViewModel viewModel;

    @Override
    public final void run() {
        // Observers see the loading state before the switch starts.
        RuntimeUtils.postLoading(this.viewModel.resultLiveData);
        try {
            final AccountSwitcher.Companion companion = AccountSwitcher.Companion;

            Application application = this.viewModel.getApplication();
            RuntimeUtils.checkNotNullExpressionValue(application, "getApplication()");

            companion.switchAccount(application);
            RuntimeUtils.postSuccess(this.viewModel.resultLiveData, UnitValue.INSTANCE);
        } catch (final Exception e) {
            // Any Exception, including unchecked ones such as NumberFormatException, is delivered
            // as an error result; Errors still propagate.
            RuntimeUtils.postError(this.viewModel.resultLiveData, e);
        }

    }

    public SwitchAccountTask(SwitchAccountViewModel viewModel) {
        this.viewModel = viewModel;
    }
}
