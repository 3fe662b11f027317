/*
 * A dialog click listener that does nothing on click; the activity argument is neither stored nor
 * used.
 */
package app.organizer;

import android.content.DialogInterface;

import jp.co.weltalin.android.psmorganizer.OrganizerSettingActivity;

public class NoOpDialogListener implements DialogInterface.OnClickListener {
    public NoOpDialogListener(OrganizerSettingActivity activity) {

    }
    public void onClick(DialogInterface dialog, int which) {

    }
}
