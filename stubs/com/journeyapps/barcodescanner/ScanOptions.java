// Stand-in for com.journeyapps.barcodescanner.ScanOptions (zxing-android-embedded): what a scan asks for, and the
// intent that starts it.
package com.journeyapps.barcodescanner;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class ScanOptions {
    private final Map<String, Object> moreExtras = new HashMap<>();
    private Class<?> captureActivity;

    /** Locks the scan screen in the orientation it starts in (extra SCAN_ORIENTATION_LOCKED). */
    public ScanOptions setOrientationLocked(boolean locked) {
        moreExtras.put("SCAN_ORIENTATION_LOCKED", locked);
        return this;
    }

    /** The scan screen. */
    public ScanOptions setCaptureActivity(Class<?> captureActivity) {
        this.captureActivity = captureActivity;
        return this;
    }

    public Intent createScanIntent(Context context) {
        Intent intent = new Intent(context, captureActivity).setAction("com.google.zxing.client.android.SCAN");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        for (Map.Entry<String, Object> extra : moreExtras.entrySet()) {
            Object value = extra.getValue();
            if (value instanceof Boolean) {
                intent.putExtra(extra.getKey(), (Boolean) value);
            } else if (value instanceof Integer) {
                intent.putExtra(extra.getKey(), (Integer) value);
            } else {
                intent.putExtra(extra.getKey(), String.valueOf(value));
            }
        }
        return intent;
    }
}
