/*
 * Scanner screen built on the ZXing embedded barcode library. setUpBarcodeView limits decoding to
 * QR and Code 39 and reads scanner options from the launching intent. onCreate then attaches a
 * CaptureManager to the same view and starts decoding with that manager's callback. The camera is
 * paused and resumed through the decorated view in onPause and onResume. The options menu lets the
 * user flip the screen between portrait and reverse portrait while system auto-rotate is on.
 */
package jp.co.weltalin.android.psmorganizer;

import app.organizer.OrganizerLoginBase;

import android.app.AlertDialog;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;

import com.google.zxing.BarcodeFormat;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.DefaultDecoderFactory;


import java.util.Arrays;
import java.util.List;
import android.view.View;

public class QRCodeScanActivity extends OrganizerLoginBase {
    public CaptureManager captureManager;
    public DecoratedBarcodeView barcodeScanner;
    /**
     * True while reverse portrait is requested; each rotate tap with auto-rotate on flips it.
     */
    public boolean orientationLocked = false;

    public void setUpBarcodeView() {
        BarcodeFormat barcodeFormat;
        // Must run before the CaptureManager is built in onCreate, because the manager receives
        // the barcodeScanner field assigned here.
        DecoratedBarcodeView decoratedBarcodeView = (DecoratedBarcodeView) findViewById(R.id.zxing_barcode_scanner);
        this.barcodeScanner = decoratedBarcodeView;
        barcodeFormat = BarcodeFormat.CODE_39;
        // Only these two formats are decoded, so a code in any other format is never reported.
        List asList = Arrays.asList(BarcodeFormat.QR_CODE, barcodeFormat);
        decoratedBarcodeView.getBarcodeView().setDecoderFactory(new DefaultDecoderFactory(asList));
        this.barcodeScanner.initializeFromIntent(getIntent());
        // Clears the status line that the decorated view shows over the camera preview.
        this.barcodeScanner.setStatusText("");
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_qrcode_scan);
        setTitle("QRコード読み取り");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Hides two sections of the layout that this screen does not use.
        findViewById(R.id.ticket_qr_scan_text_layout).setVisibility(View.GONE);
        findViewById(R.id.scan_reception_filter_layout).setVisibility(View.GONE);
        setUpBarcodeView();
        CaptureManager manager = new CaptureManager(this, this.barcodeScanner);
        this.captureManager = manager;
        manager.initializeFromIntent(getIntent(), bundle);
        CaptureManager currentManager = this.captureManager;
        // Turns off the manager's own dialog for a missing camera permission and empties its
        // message.
        currentManager.showDialogIfMissingCameraPermission = false;
        currentManager.missingCameraPermissionDialogMessage = "";
        // Start single-shot decoding with the capture manager's callback
        DecoratedBarcodeView decoratedBarcodeView = currentManager.barcodeView;
        BarcodeCallback callback = currentManager.callback;
        BarcodeView barcodeView = decoratedBarcodeView.getBarcodeView();
        // The wrapper is an inner class of the decorated view, so it has to be created through
        // that view instance.
        DecoratedBarcodeView.WrappedCallback wrappedCallback = decoratedBarcodeView.new WrappedCallback(callback);
        barcodeView.decodeMode = 2;
        barcodeView.callback = wrappedCallback;
        barcodeView.startDecoderThread();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_scan, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int i10;
        int itemId = menuItem.getItemId();
        if (itemId == android.R.id.home) {
            finish();
        } else if (itemId == R.id.screen_rotate) {
            try {
                // A missing setting counts as 0, the same as auto-rotate being off.
                i10 = Settings.System.getInt(getContentResolver(), "accelerometer_rotation");
            } catch (Settings.SettingNotFoundException e10) {
                e10.printStackTrace();
                i10 = 0;
            }
            // With auto-rotate off, nothing changes and the user is told to turn it on. For
            // example, with it on, a first tap requests orientation 9 (reverse portrait) and sets
            // the flag, and a second tap requests 1 (portrait) and clears it.
            if (i10 == 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("画面の反転");
                builder.setMessage("設定アプリで「画面の自動回転」をオンにする必要があります。");
                builder.setPositiveButton("OK", null);
                builder.show();
            } else if (this.orientationLocked) {
                setRequestedOrientation(1);
                this.orientationLocked = false;
            } else {
                setRequestedOrientation(9);
                this.orientationLocked = true;
            }
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onPause() {
        super.onPause();
        // barcodeScanner is only set in setUpBarcodeView, so these lifecycle calls rely on
        // onCreate having run first.
        this.barcodeScanner.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.barcodeScanner.resume();
    }
}
