/*
 * Shows a modal alert with the given title and message and a single OK button whose click listener
 * is FilterDialogClickListener.FILTER_NONE.
 */
package app.helper;

import app.organizer.FilterDialogClickListener;

import android.app.AlertDialog;
import android.content.Context;

import androidx.annotation.NonNull;

public class DialogHelper {
    public static void showAlertDialog(@NonNull Context context, @NonNull String title, @NonNull String message) {
        (new AlertDialog.Builder(context))
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", FilterDialogClickListener.FILTER_NONE)
                .show();
    }
}
