// Stand-in for com.journeyapps.barcodescanner.ScanOptions (zxing-android-embedded): what a scan asks for, and the
// intent that starts it.
package p4;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class r_2 {
    /** Extras for the scan screen (moreExtras). */
    public final Map<String, Object> a = new HashMap<>();
    /** The scan screen (captureActivity). */
    public Class<?> b;

    public Intent createScanIntent(Context context) {
        Intent intent = new Intent(context, b).setAction("com.google.zxing.client.android.SCAN");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        for (Map.Entry<String, Object> extra : a.entrySet()) {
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
