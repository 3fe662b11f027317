// Stand-in for com.journeyapps.barcodescanner.DecoratedBarcodeView (zxing-android-embedded): the camera preview with a
// status text below it.
package com.journeyapps.barcodescanner;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DecoratedBarcodeView extends LinearLayout {
    /** The camera preview. */
    private final BarcodeView barcodeView;
    private final TextView statusView;

    public DecoratedBarcodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        barcodeView = new BarcodeView(context);
        addView(barcodeView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        statusView = new TextView(context);
        addView(statusView);
    }

    public BarcodeView getBarcodeView() {
        return barcodeView;
    }

    /** The camera stops. */
    public void pause() {
        barcodeView.pause();
    }

    /** The camera starts, and decoding with it. */
    public void resume() {
        barcodeView.resume();
    }

    /** The scan intent's status text, if it names one. */
    public void initializeFromIntent(Intent intent) {
        if (intent.hasExtra("PROMPT_MESSAGE")) {
            setStatusText(intent.getStringExtra("PROMPT_MESSAGE"));
        }
    }

    public void setStatusText(String text) {
        statusView.setText(text);
    }

    /** Decodes every barcode the camera sees, until paused. */
    public void decodeContinuous(BarcodeCallback callback) {
        barcodeView.decodeMode = 3;
        barcodeView.callback = new WrappedCallback(callback);
        barcodeView.startDecoderThread();
    }

    /** Hands the preview's results to the given callback. */
    public class WrappedCallback implements BarcodeCallback {
        private final BarcodeCallback delegate;

        public WrappedCallback(BarcodeCallback delegate) {
            this.delegate = delegate;
        }

        @Override
        public void barcodeResult(BarcodeResult result) {
            delegate.barcodeResult(result);
        }
    }
}
