// Stand-in for androidx.fragment.app.DialogFragment: a Fragment whose onCreateDialog dialog is shown while it is added.
package androidx.fragment.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class DialogFragment extends Fragment implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {
    /** mDialog */
    public Dialog k0;
    private boolean cancelable = true;
    private boolean dismissed;

    public void show(FragmentManager manager, String tag) {
        manager.beginTransaction().add(this, tag).commit();
    }

    /** show */
    public void o0(FragmentManager manager, String tag) {
        show(manager, tag);
    }

    void showDialog() {
        dismissed = false;
        k0 = onCreateDialog(null);
        if (k0 == null) {
            return;
        }
        k0.setCancelable(cancelable);
        k0.setOnCancelListener(this);
        k0.setOnDismissListener(this);
        k0.show();
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return l0(savedInstanceState);
    }

    /** onCreateDialog */
    public Dialog l0(Bundle savedInstanceState) {
        return new Dialog(requireContext());
    }

    public Dialog getDialog() {
        return k0;
    }

    /** getDialog */
    public Dialog k0() {
        return getDialog();
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (k0 != null) {
            k0.setCancelable(cancelable);
        }
    }

    /** setCancelable */
    public void n0(boolean cancelable) {
        setCancelable(cancelable);
    }

    public void dismiss() {
        j0(false, false);
    }

    /** dismiss */
    public void i0() {
        dismiss();
    }

    public void dismissAllowingStateLoss() {
        j0(true, false);
    }

    /** dismissInternal(allowStateLoss, fromOnDismiss) */
    public void j0(boolean allowStateLoss, boolean fromOnDismiss) {
        if (dismissed) {
            return;
        }
        dismissed = true;
        if (k0 != null && !fromOnDismiss) {
            k0.setOnDismissListener(null);
            k0.dismiss();
        }
        if (manager != null) {
            // The removal is committed, so it runs on the main loop after this call, as a transaction's commit does.
            FragmentManager from = manager;
            new Handler(Looper.getMainLooper()).post(() -> from.remove(this));
        }
    }

    void dismissDialogOnly() {
        dismissed = true;
        if (k0 != null) {
            k0.setOnDismissListener(null);
            k0.dismiss();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        j0(true, true);
    }
}
