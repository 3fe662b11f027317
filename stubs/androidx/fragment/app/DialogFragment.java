// Stand-in for androidx.fragment.app.DialogFragment: a Fragment whose onCreateDialog dialog is shown while it is added.
package androidx.fragment.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class DialogFragment extends Fragment implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {
    private Dialog mDialog;
    private boolean cancelable = true;
    private boolean dismissed;

    public void show(FragmentManager manager, String tag) {
        manager.beginTransaction().add(this, tag).commit();
    }

    void showDialog() {
        dismissed = false;
        // Gets null, unlike androidx, which passes the saved instance state.
        mDialog = onCreateDialog(null);
        if (mDialog == null) {
            return;
        }
        mDialog.setCancelable(cancelable);
        mDialog.setOnCancelListener(this);
        mDialog.setOnDismissListener(this);
        mDialog.show();
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(requireContext());
    }

    public Dialog getDialog() {
        return mDialog;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (mDialog != null) {
            mDialog.setCancelable(cancelable);
        }
    }

    public void dismiss() {
        dismissInternal(false, false);
    }

    public void dismissAllowingStateLoss() {
        dismissInternal(true, false);
    }

    /**
     * allowStateLoss is ignored here; androidx uses it to choose commitAllowingStateLoss over
     * commit, which throws once state is saved.
     */
    private void dismissInternal(boolean allowStateLoss, boolean fromOnDismiss) {
        if (dismissed) {
            return;
        }
        dismissed = true;
        if (mDialog != null && !fromOnDismiss) {
            mDialog.setOnDismissListener(null);
            mDialog.dismiss();
        }
        if (manager != null) {
            // The removal is committed, so it runs on the main loop after this call, as a transaction's commit does.
            FragmentManager from = manager;
            new Handler(Looper.getMainLooper()).post(() -> from.remove(this));
        }
    }

    void dismissDialogOnly() {
        dismissed = true;
        if (mDialog != null) {
            mDialog.setOnDismissListener(null);
            mDialog.dismiss();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        dismissInternal(true, true);
    }
}
