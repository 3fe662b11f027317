package signout;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Asks whether to log out; the button "another account" is shown when enableAnotherAccount is set.
 * The choice goes to the activity, which must be a LogoutDialogListener.
 */
public class LogoutDialogFragment extends DialogFragment {
    public static final Companion Companion = new Companion();
    public boolean enableAnotherAccount = true;

    public static final class Companion {
    }

    private LogoutDialogListener listener() {
        return (LogoutDialogListener) getActivity();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle("ログアウト")
                .setMessage("ログアウトしますか？")
                .setPositiveButton("ログアウト", (dialog, which) -> listener().onLogoutClicked())
                .setNegativeButton("閉じる", (dialog, which) -> listener().onCloseClicked());
        if (enableAnotherAccount) {
            builder.setNeutralButton("別のIDでログイン", (dialog, which) -> listener().onAnotherAccountClicked());
        }
        return builder.create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        listener().onDismissClicked();
    }
}
