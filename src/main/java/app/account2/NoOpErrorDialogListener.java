package app.account2;

import app.acookie.RuntimeUtils;

/**
 * Fallback listener used when the host does not implement ErrorDialogListener; it ignores every
 * callback.
 */
public final class NoOpErrorDialogListener implements ErrorDialogFragment.ErrorDialogListener {
    @Override
    public void onPositiveClick(final ErrorDialogFragment errorDialogFragment) {
        RuntimeUtils.checkNotNullParameter(errorDialogFragment, "errorDialogFragment");
    }

    @Override
    public void onNegativeClick(final ErrorDialogFragment errorDialogFragment) {
        RuntimeUtils.checkNotNullParameter(errorDialogFragment, "errorDialogFragment");
    }

    @Override
    public void onCancelled(final ErrorDialogFragment errorDialogFragment) {
    }
}
