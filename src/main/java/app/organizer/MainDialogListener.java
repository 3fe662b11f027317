package app.organizer;

import android.content.DialogInterface;

import jp.co.weltalin.android.psmorganizer.MainActivity;

/**
 * "いいえ" to reusing the saved assistant codes: scans a new assistant QR code.
 */
public final class MainDialogListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public MainDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.launchQrScanner();
    }
}
