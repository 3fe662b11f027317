/*
 * Accepts every ErrorDialogFragment callback and does nothing. ErrorDialogFragment falls back to
 * it when its host does not implement ErrorDialogListener, so button and cancel events are simply
 * dropped.
 */
package app.account2;

import kotlin.jvm.internal.Intrinsics;

public final class NoOpErrorDialogListener implements ErrorDialogFragment.ErrorDialogListener {
    @Override
    public void onPositiveClick(final ErrorDialogFragment errorDialogFragment) {
        Intrinsics.checkNotNullParameter(errorDialogFragment, "errorDialogFragment");
    }

    @Override
    public void onNegativeClick(final ErrorDialogFragment errorDialogFragment) {
        Intrinsics.checkNotNullParameter(errorDialogFragment, "errorDialogFragment");
    }

    @Override
    public void onCancelled(final ErrorDialogFragment errorDialogFragment) {
    }
}
