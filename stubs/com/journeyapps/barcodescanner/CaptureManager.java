// Stand-in for com.journeyapps.barcodescanner.CaptureManager (zxing-android-embedded): runs a scan screen and returns
// the first barcode to the screen's caller. Its fields carry the library's names; they are private there, public here
// because the scan screen sets them itself (what the library's setShowMissingCameraPermissionDialog and decode() do).
package com.journeyapps.barcodescanner;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;

public class CaptureManager {
    private final Activity activity;
    /** The scan screen's barcode view. */
    public final DecoratedBarcodeView barcodeView;
    /** Whether a missing camera permission is told in a dialog, and its message. */
    public boolean showDialogIfMissingCameraPermission = true;
    public String missingCameraPermissionDialogMessage = "";
    /** Ends the scan with the barcode: the camera stops and the screen returns SCAN_RESULT to its caller. */
    public final BarcodeCallback callback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            barcodeView.pause();
            activity.setResult(Activity.RESULT_OK, new Intent("com.google.zxing.client.android.SCAN")
                    .putExtra("SCAN_RESULT", result.getText()));
            activity.finish();
        }
    };

    public CaptureManager(Activity activity, DecoratedBarcodeView barcodeView) {
        this.activity = activity;
        this.barcodeView = barcodeView;
    }

    /** Locks the screen in its current orientation when the scan options ask so. */
    public void initializeFromIntent(Intent intent, Bundle savedInstanceState) {
        if (intent != null && intent.getBooleanExtra("SCAN_ORIENTATION_LOCKED", true)) {
            boolean landscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            activity.setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
