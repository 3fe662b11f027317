package app.organizer;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.mode.AppMode;

import jp.co.weltalin.android.psmorganizer.AssistantDashboardActivity;
import jp.co.weltalin.android.psmorganizer.OrganizerDashboardActivity;

/**
 * Mode 0: the first-run intro goes from its first image to the second. Mode 1: "受付対象を変更する" goes back to the
 * dashboard of the user type, closing the screens above it, to pick other events. Mode 2: closes the assistant QR
 * overlay (both layouts).
 */
public final class ViewClickListener implements View.OnClickListener {
    public final Object first;
    public final Object second;
    public final int mode;

    public ViewClickListener(Object first, Object second, int mode) {
        this.first = first;
        this.second = second;
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {
        if (mode == 1) {
            Activity activity = (Activity) first;
            Class<?> dashboard = second == AppMode.ASSISTANT ? AssistantDashboardActivity.class : OrganizerDashboardActivity.class;
            activity.startActivity(new Intent(activity, dashboard)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
            activity.finish();
            return;
        }
        ((View) first).setVisibility(View.GONE);
        ((View) second).setVisibility(mode == 0 ? View.VISIBLE : View.GONE);
    }
}
