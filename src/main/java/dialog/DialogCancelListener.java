package dialog;

import android.app.Activity;
import android.content.DialogInterface;

import jp.co.weltalin.android.psmorganizer.AssistantDashboardActivity;

import net.httpqueue.RequestQueue;

/**
 * Cancelling a progress dialog drops what it waits for. Mode 1: the assistant code check of the assistant dashboard.
 * Mode 2: the event list download of the organizer dashboard.
 */
public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final Activity activity;
    public final int mode;

    public DialogCancelListener(Activity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (mode == 1) {
            AssistantDashboardActivity dashboard = (AssistantDashboardActivity) activity;
            if (dashboard.eventInfo != null) {
                dashboard.eventInfo.cancelRequest();
            }
            return;
        }
        RequestQueue.instance.cancelAll();
    }
}
