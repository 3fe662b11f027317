// Stand-in for the fragment library's loading-dialog helper (shortened name h0_2): L() shows a progress dialog under the tag, i() dismisses it.
package androidx.fragment.app;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

public class h0_2 {
    private final FragmentActivity activity;
    private final String tag;

    public h0_2(FragmentActivity activity, String tag) {
        this.activity = activity;
        this.tag = tag;
    }

    public static class LoadingDialogFragment extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            ProgressDialog dialog = new ProgressDialog(getActivity());
            dialog.setMessage("読み込み中...");
            setCancelable(false);
            return dialog;
        }
    }

    /** show */
    public void L() {
        FragmentManager manager = activity.getSupportFragmentManager();
        if (manager.findFragmentByTag(tag) == null) {
            new LoadingDialogFragment().show(manager, tag);
        }
    }

    /** dismiss */
    public void i() {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).dismiss();
        }
    }
}
