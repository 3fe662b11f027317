package dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.ToggleButton;

import app.helper.FilterSettingUtil;
import app.organizer.ReceptionActivity;

import jp.co.weltalin.android.psmorganizer.R;

/**
 * Buttons of the reception screen's offline dialogs. Mode 3 ("設定"): downloads the participants for offline mode.
 * Mode 2 ("中断" of that download): the toggle goes back to the stored mode (closing the dialog cancels the requests).
 */
public final class DialogPositiveListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final int mode;

    public DialogPositiveListener(Activity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ReceptionActivity reception = (ReceptionActivity) activity;
        if (mode == 3) {
            reception.refreshEvents(reception.eventIds, false);
            return;
        }
        reception.sortRestored = false;
        ((ToggleButton) reception.findViewById(R.id.offline_togglebutton))
                .setChecked(FilterSettingUtil.isOfflineModeEnabled(reception.accountKey));
    }
}
