// Stand-in for com.journeyapps.barcodescanner.ScanIntentResult (zxing-android-embedded): a scan's text (null when
// nothing was scanned) and the intent it came back with.
package com.journeyapps.barcodescanner;

import android.content.Intent;

public class ScanIntentResult {
    private final String contents;
    private final Intent originalIntent;

    public ScanIntentResult(String contents, Intent originalIntent) {
        this.contents = contents;
        this.originalIntent = originalIntent;
    }

    public String getContents() {
        return contents;
    }

    public Intent getOriginalIntent() {
        return originalIntent;
    }
}
