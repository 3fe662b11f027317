/*
 * A dialog fragment that asks the user a login question and reports the answer back to its host
 * through the LoginPromptListener callbacks. The host becomes the listener in onAttach only if it
 * implements the interface, and onDetach clears it. Because of this, every callback checks for
 * null, and a callback is dropped while no listener is attached. onCreateDialog builds an
 * AlertDialog whose two click handlers and back-key handler report onLoginConfirmed or
 * onLoginCancelled. A cancellation delivered to onCancel is reported as onLoginDismissed.
 */
package jp.co.weltalin.yconnect.sso.browsersync;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

public class LoginPromptDialogFragment extends DialogFragment {
    /**
     * Each method receives the fragment instance that fired it, so the host can act on that dialog
     * directly.
     */
    public interface LoginPromptListener {
        void onLoginDismissed(LoginPromptDialogFragment dialogFragment);

        void onLoginCancelled(LoginPromptDialogFragment dialogFragment);

        void onLoginConfirmed(LoginPromptDialogFragment dialogFragment);
    }

    public LoginPromptListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface leaves listener null, and every callback
        // below then does nothing.
        if(context instanceof LoginPromptListener) {
            listener = (LoginPromptListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        if(listener != null) {
            listener = null;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.a.d = "ブラウザーもログインしますか？";
        builder.a.f = "アプリとブラウザーどちらも便利に利用できます。";
        builder.a.m = true;
        builder.a.n = new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the release of the back key is handled, and returning true consumes it, so
                // the back key reports onLoginCancelled instead of going through the dialog's own
                // cancel path to onLoginDismissed; nothing here closes the dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    if (listener != null) {
                        listener.onLoginCancelled(LoginPromptDialogFragment.this);
                    }
                    return true;
                }
                // Key-down events and all other keys fall through to the dialog's default
                // handling.
                return false;
            }
        };
        builder.a.g = "はい";
        builder.a.h = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onLoginConfirmed(LoginPromptDialogFragment.this);
                }
            }
        };
        builder.a.i = "キャンセル";
        builder.a.j = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onLoginCancelled(LoginPromptDialogFragment.this);
                }
            }
        };


        return builder.create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (listener != null) {
            // Reached for cancellations other than the back key, which the key listener above
            // consumes before it can cancel the dialog.
            listener.onLoginDismissed(this);
        }
    }
}
