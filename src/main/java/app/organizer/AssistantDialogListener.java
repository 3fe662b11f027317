package app.organizer;

import android.content.DialogInterface;
import android.content.Intent;

import jp.co.weltalin.android.psmorganizer.AssistantDashboardActivity;
import jp.co.weltalin.android.psmorganizer.MainActivity;

import storage.PreferenceStore;

/**
 * "はい" to reusing the saved assistant codes: opens the assistant dashboard with them.
 */
public final class AssistantDialogListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public AssistantDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String codes = PreferenceStore.open(activity.getApplicationContext(), "xml_assistant_code")
                .getString("master_assistant_code_key", "");
        activity.startActivity(new Intent(activity, AssistantDashboardActivity.class).putExtra("assistant_codes", codes));
    }
}
