// Stand-in for com.journeyapps.barcodescanner.ScanContract (zxing-android-embedded): the activity-result contract that
// starts the scan screen that the scan options name and reads its result.
package com.journeyapps.barcodescanner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;

public class ScanContract extends ActivityResultContract<ScanOptions, ScanIntentResult> {
    @Override
    public Intent createIntent(Context context, ScanOptions options) {
        return options.createScanIntent(context);
    }

    @Override
    public ScanIntentResult parseResult(int resultCode, Intent intent) {
        String contents = resultCode == Activity.RESULT_OK && intent != null ? intent.getStringExtra("SCAN_RESULT") : null;
        return new ScanIntentResult(contents, intent);
    }
}
