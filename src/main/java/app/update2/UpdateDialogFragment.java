/*
 * Shows a non-cancelable alert for an update notice read from the "update" parcelable argument, or
 * a generic error dialog when the arguments or the notice are missing. Up to three entries of the
 * notice's button list become the positive, negative and neutral buttons, in that order, and extra
 * entries are ignored. Click listeners are attached in the show listener, replacing the builder's
 * default handler that dismisses on any click. ButtonClickListener then acts on each button's
 * action: "dismiss" closes the dialog and, for the GDPR area, asks the ForceUpdateManager
 * singleton to show the available-area screen, while "link" opens the URL and keeps the dialog
 * open.
 */
package app.update2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.account2.DateTimeUtils;
import area.AreaType;
import app.logging.Logger;
import app.update3.ButtonInfo;
import app.update3.UpdateInfo;
import forceupdate.ForceUpdateManager;
import jp.co.weltalin.android.psmorganizer.R;

public class UpdateDialogFragment extends DialogFragment
{
    /**
     * Has no buttons, and onCreateDialog returns it before setCancelable(false) runs, so back
     * press can still close it.
     */
    public final Dialog buildErrorDialog(){
        return new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.error_dialog_title))
                .setMessage(getString(R.string.error_dialog_message))
                .create();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState){
        Bundle args = getArguments();
        if(args == null){
            return buildErrorDialog();
        }

        UpdateInfo updateInfo = args.getParcelable("update");
        if(updateInfo == null){
            return buildErrorDialog();
        }

        // A null title or message falls back to the string resources.
        String title = updateInfo.title;
        if(title == null){
            title = getString(R.string.update_dialog_title);
        }

        String message = updateInfo.message;
        if(message == null) {
            message = getString(R.string.update_dialog_message);
        }

        // Back press and outside taps cannot close the update dialog.
        setCancelable(false);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(title).setMessage(message);

        // A null button list is treated as empty, which gives a dialog with no buttons.
        final List<ButtonInfo> buttonList = updateInfo.buttons != null ? updateInfo.buttons : new ArrayList<ButtonInfo>();

        if(buttonList.size() > 0){
            // positive button
            builder.setPositiveButton(buttonList.get(0).label, null);
        }

        if(buttonList.size() > 1){
            // negative button
            builder.setNegativeButton(buttonList.get(1).label, null);
        }

        if(buttonList.size() > 2){
            // neutral button
            builder.setNeutralButton(buttonList.get(2).label, null);
        }

        final AlertDialog dialog = builder.create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // A missing area type becomes UNKNOWN, so the GDPR branch is not taken.
                AreaType category = updateInfo.areaType != null ?  updateInfo.areaType : AreaType.UNKNOWN;
                if(dialog.getButton(AlertDialog.BUTTON_POSITIVE) != null && buttonList.size() > 0) {
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new ButtonClickListener(buttonList.get(0), category));
                }
                if(dialog.getButton(AlertDialog.BUTTON_NEGATIVE) != null && buttonList.size() > 1) {
                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new ButtonClickListener(buttonList.get(1), category));
                }
                if(dialog.getButton(AlertDialog.BUTTON_NEUTRAL) != null && buttonList.size() > 2) {
                    dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new ButtonClickListener(buttonList.get(2), category));
                }
            }
        });

        return dialog;
    }

    public class ButtonClickListener implements View.OnClickListener
    {
        public final ButtonInfo button;

        public final AreaType category;

        public ButtonClickListener(ButtonInfo button, AreaType category){
            this.button = button;
            this.category = category;
        }

        @Override
        public void onClick(View view) {
            // "dismiss" closes the dialog. For GDPR it then calls showAvailableArea, but only if
            // getActivity() still returns an activity.
            if("dismiss".equals(this.button.action)){
                // close this dialog
                UpdateDialogFragment.this.dismiss();

                if(category == AreaType.GDPR){
                    FragmentActivity activity = UpdateDialogFragment.this.getActivity();
                    if(activity == null){
                        return;
                    }

                    ForceUpdateManager.InstanceHolder.INSTANCE.showAvailableArea(activity.getSupportFragmentManager());
                }
            }
            else if("link".equals(this.button.action) && this.button.url != null){
                // Reached only for a "link" action with a non-null URL. Any other action does
                // nothing and leaves the dialog open.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.button.url));
                try{
                    // A missing handler app, or a null activity once the fragment is detached,
                    // throws here and is handled by the catch below.
                    UpdateDialogFragment.this.getActivity().startActivity(intent);
                }
                catch(Exception e){
                    Logger logger = DateTimeUtils.logger;
                    e.getMessage();
                    Objects.requireNonNull(logger);

                    // The exception is rethrown only when the shared config's retryCount is
                    // exactly 2. Otherwise it is swallowed and the dialog stays open.
                    if(ForceUpdateManager.InstanceHolder.INSTANCE.config.retryCount == 2){
                        throw e;
                    }
                }
            }
        }
    }
}
