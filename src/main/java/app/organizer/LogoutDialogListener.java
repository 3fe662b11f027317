/*
 * When the dialog button is pressed, it logs the user out and starts a new login. It clears local
 * data with refresh false, so filter settings, the organizer database and the cached event file
 * are removed along with the session. It then resets ValueHolder and launches one-tap login with
 * request code 200.
 */
package app.organizer;

import android.content.DialogInterface;

import app.util.ValueHolder;
import jp.co.weltalin.android.psmorganizer.OrganizerSettingActivity;
import jp.co.weltalin.yconnect.YJLoginManager;

public class LogoutDialogListener implements DialogInterface.OnClickListener {
    public final OrganizerSettingActivity activity;

    public LogoutDialogListener(OrganizerSettingActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        // The settings activity is used through its OrganizerLoginBase type to reach
        // clearLocalData.
        OrganizerLoginBase loginBase = this.activity;
        loginBase.clearLocalData(false);
        ValueHolder.current = ValueHolder.DEFAULT;
        YJLoginManager yjLoginManager = YJLoginManager.getInstance();
        yjLoginManager.initialize(loginBase, "YOUR_CLIENT_ID", "yj-56nn6://organizerdashboard");
        yjLoginManager.launchOneTapLogin(loginBase, 200);
    }
}
