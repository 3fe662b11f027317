// Stand-in for com.journeyapps.barcodescanner.BarcodeCallback (zxing-android-embedded): receives a decoded barcode.
package com.journeyapps.barcodescanner;

public interface BarcodeCallback {
    void barcodeResult(BarcodeResult result);
}
