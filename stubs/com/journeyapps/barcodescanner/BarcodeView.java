// Stand-in for com.journeyapps.barcodescanner.BarcodeView (zxing-android-embedded): the camera preview that decodes
// what it sees. Robolectric has no camera: the pictures in front of it are the image files named by the system
// property scan.image (paths separated by File.pathSeparator), one frame each, in order, decoded with zxing.
// decodeMode, callback and startDecoderThread are private in the library, public here for the scan screen's decode().
package com.journeyapps.barcodescanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.File;

public class BarcodeView extends View {
    /** Decode mode (the library's DecodeMode): 1 none, 2 single (stop after the first barcode), 3 continuous. */
    public int decodeMode = 1;
    /** The callback that gets each decoded barcode. */
    public BarcodeCallback callback;
    private DefaultDecoderFactory decoderFactory = new DefaultDecoderFactory(null);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean previewActive;
    private int frame;

    public BarcodeView(Context context) {
        super(context);
    }

    public void setDecoderFactory(DefaultDecoderFactory decoderFactory) {
        this.decoderFactory = decoderFactory;
    }

    /** Decodes the camera's frames while the preview runs and a decode mode is set. */
    public void startDecoderThread() {
        handler.removeCallbacksAndMessages(null);
        if (previewActive && decodeMode != 1) {
            handler.post(this::decodeFrame);
        }
    }

    /** The camera stops. */
    public void pause() {
        previewActive = false;
        handler.removeCallbacksAndMessages(null);
    }

    /** The camera starts, and decoding with it. */
    public void resume() {
        previewActive = true;
        startDecoderThread();
    }

    private void decodeFrame() {
        String[] frames = System.getProperty("scan.image", "").split(File.pathSeparator);
        if (!previewActive || decodeMode == 1 || frame >= frames.length || frames[frame].isEmpty()) {
            return;
        }
        Result result = decode(frames[frame++]);
        if (result != null) {
            if (decodeMode == 2) {
                decodeMode = 1;
            }
            callback.barcodeResult(new BarcodeResult(result));
        }
        startDecoderThread();
    }

    private Result decode(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            return decoderFactory.createDecoder().decodeWithState(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))));
        } catch (NotFoundException e) {
            return null;
        }
    }
}
