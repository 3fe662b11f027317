/*
 * Handles dashboard button clicks for an OrganizerDashboardActivity, with behaviour chosen by the
 * mode fixed at construction. Mode 0 passes the click to the activity's static clear-cache
 * handler. Any other mode dismisses the activity's popup menu, then either finishes the activity
 * or opens the settings screen.
 */
package app.organizer;

import android.content.Intent;
import android.view.View;

import jp.co.weltalin.android.psmorganizer.OrganizerDashboardActivity;
import jp.co.weltalin.android.psmorganizer.OrganizerSettingActivity;

public final class DashboardButtonListener implements View.OnClickListener {
    public final OrganizerDashboardActivity activity;
    public final int mode;

    public DashboardButtonListener(OrganizerDashboardActivity activity, int mode) {
        this.mode=mode;
        this.activity = activity;
    }

    public final void onClick(View view) {
        switch (mode) {
            case 0: OrganizerDashboardActivity.onClearCacheClick(activity, view);
                return;
            default:
                OrganizerDashboardActivity activity=this.activity;
                // The popup is dismissed before either branch runs, so it is never left open
                // behind settings or after finishing.
                activity.popupMenu.dismiss();
                // With no user id set there is no login to configure, so the activity closes
                // instead of opening settings.
                if (activity.userId == null) {
                    activity.finish();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(activity, OrganizerSettingActivity.class);
                    activity.startActivity(intent);
                }
        }
    }
}
