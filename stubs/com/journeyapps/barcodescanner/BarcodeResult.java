// Stand-in for com.journeyapps.barcodescanner.BarcodeResult (zxing-android-embedded): a decoded barcode.
package com.journeyapps.barcodescanner;

import com.google.zxing.Result;

/**
 * Wraps only the zxing Result, without the camera SourceData that the library's constructor also
 * takes.
 */
public class BarcodeResult {
    private final Result result;

    public BarcodeResult(Result result) {
        this.result = result;
    }

    public String getText() {
        return result.getText();
    }
}
