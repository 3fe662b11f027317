// Stand-in for androidx.fragment.app.DialogFragment: a Fragment whose onCreateDialog dialog is shown while it is added.
package androidx.fragment.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

public class DialogFragment extends Fragment implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {
    private Dialog dialog;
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
        dialog = onCreateDialog(null);
        if (dialog == null) {
            return;
        }
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(this);
        dialog.setOnDismissListener(this);
        dialog.show();
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return l0(savedInstanceState);
    }

    /** onCreateDialog */
    public Dialog l0(Bundle savedInstanceState) {
        return new Dialog(requireContext());
    }

    public Dialog getDialog() {
        return dialog;
    }

    /** getDialog */
    public Dialog k0() {
        return getDialog();
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (dialog != null) {
            dialog.setCancelable(cancelable);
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

    /** dismissInternal(allowStateLoss, fromOnDismiss) */
    public void j0(boolean allowStateLoss, boolean fromOnDismiss) {
        if (dismissed) {
            return;
        }
        dismissed = true;
        if (dialog != null && !fromOnDismiss) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }
        if (manager != null) {
            manager.remove(this);
        }
    }

    void dismissDialogOnly() {
        dismissed = true;
        if (dialog != null) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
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
