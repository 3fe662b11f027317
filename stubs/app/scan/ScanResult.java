// Stand-in for com.journeyapps.barcodescanner.ScanIntentResult (zxing-android-embedded): a scan's text (null when
// nothing was scanned) and the intent it came back with.
package app.scan;

import android.content.Intent;

public class ScanResult {
    public final String contents;
    public final Intent intent;

    public ScanResult(String contents, Intent intent) {
        this.contents = contents;
        this.intent = intent;
    }
}
