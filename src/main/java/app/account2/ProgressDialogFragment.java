/*
 * A DialogFragment that wraps one ProgressDialog2 and reuses it across onCreateDialog calls until
 * onDestroy drops it.
 */
package app.account2;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

public class ProgressDialogFragment extends DialogFragment {
    public ProgressDialog2 dialog = null;

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.dialog = null;
    }

    @Override
    public Dialog getDialog() {
        return this.dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Arguments must be set. ProgressHandler passes only "Message", so Cancelable falls back
        // to false and the dialog cannot be cancelled.
        boolean cancelable = getArguments().getBoolean("Cancelable", false);
        setCancelable(cancelable);
        if (this.dialog != null) {
            return this.dialog;
        } else {
            this.dialog = new ProgressDialog2(this.getContext());
            String msg = getArguments().getString("Message");
            TextView messageView;
            // A newly built dialog has not yet run onCreate, so its views are null and the message
            // is stored for onCreate to apply.
            if (this.dialog.progressBar != null && (messageView = this.dialog.messageView) != null) {
                messageView.setText(msg);
            } else {
                this.dialog.message = msg;
            }
            return this.dialog;
        }
    }
}
