/*
 * Checks runtime permissions and offers a dialog whose positive button opens this app's details
 * page in the system settings, where a refused permission can be granted.
 */
package app.api;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.fragment.app.DialogFragment;

/**
 * Runtime permission checks of the camera screens, and the dialog that sends the user to the app's settings once the
 * system no longer asks.
 */
public class PermissionUtil {

    public static boolean hasPermission(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * An empty array counts as all granted, since no element fails the check.
     */
    public static boolean isAllGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Argument "permissionName": the permission's name shown to the user. */
    public static class RuntimePermissionApplicationSettingsDialogFragment extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Context context = requireContext();
            // Missing arguments or a missing key give an empty name, so the message then starts
            // with the fixed text.
            String name = getArguments() == null ? "" : getArguments().getString("permissionName", "");
            // The package URI selects this app's settings page, and NEW_TASK lets startActivity
            // run from this context even when it is not an activity; the negative button only
            // closes the dialog.
            return new AlertDialog.Builder(context)
                    .setMessage(name + "へのアクセスが許可されていません。アプリの設定画面で許可してください。")
                    .setPositiveButton("設定", (dialog, which) -> context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", context.getPackageName(), null)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)))
                    .setNegativeButton("キャンセル", null)
                    .create();
        }
    }
}
