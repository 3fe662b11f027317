// Stand-in for com.journeyapps.barcodescanner.ScanContract (zxing-android-embedded; merged activity-result contract,
// class id 1): starts the scan screen that the scan options name and reads its result.
package g;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;

import com.journeyapps.barcodescanner.ScanIntentResult;
import com.journeyapps.barcodescanner.ScanOptions;

public class c_2 extends ActivityResultContract<ScanOptions, ScanIntentResult> {
    /** Which merged contract this is: 1 is the scan contract. */
    public final int a;

    public c_2(int classId) {
        this.a = classId;
    }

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
