package areadialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import app.areacheck.AreaCheckAlert;
import jp.co.weltalin.android.psmorganizer.R;

/**
 * Tells the user the app is not available in their area: the AlertConfig under "yrequiredcondition_available_area"
 * gives title, message and the page its button opens. It cannot be cancelled; it closes after the button unless
 * keepDialog is set.
 */
public class AvailableAreaDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AreaCheckAlert.AlertConfig config = getArguments().getParcelable("yrequiredcondition_available_area");
        setCancelable(false);
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(config.title)
                .setMessage(config.message)
                .setPositiveButton(R.string.yrequiredcondition_available_area_dialog_button, null)
                .create();
        dialog.setOnShowListener(shown -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(view -> {
            getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(config.url)));
            if (!config.keepDialog) {
                dismiss();
            }
        }));
        return dialog;
    }
}
