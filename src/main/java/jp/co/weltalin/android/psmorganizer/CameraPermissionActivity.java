/*
 * Base activity for screens that need the camera. requestCameraPermission either calls the
 * onCameraPermissionGranted hook at once or asks the system for the permission.
 * onRequestPermissionsResult then sends the answer to the same hook, to a short toast when the
 * user can still be asked again, or to a dialog offering the app settings when they cannot. It
 * also holds two static values that subclasses share: the user's mode and the application context.
 */
package jp.co.weltalin.android.psmorganizer;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;

import app.api.PermissionUtil;
import app.mode.AppMode;

public class CameraPermissionActivity extends AppCompatActivity {
    public static AppMode userType;
    /**
     * Read once when the class loads, so SingleEntryApplication.instance must already be set; it
     * is assigned in the application's onCreate, which runs before any activity.
     */
    public static final Context appContext = SingleEntryApplication.instance.getApplicationContext();

    /**
     * Empty hook for subclasses to override; it is reached both when the permission is already
     * held and after a granted result.
     */
    public void onCameraPermissionGranted() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    public void requestCameraPermission() {
        if (PermissionUtil.hasPermission(this, "android.permission.CAMERA")) {
            onCameraPermissionGranted();
        } else {
            // Request code 1 must match the check in onRequestPermissionsResult, or the answer is
            // ignored.
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.CAMERA"}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int i10, String[] strArr, int[] iArr) {
        super.onRequestPermissionsResult(i10, strArr, iArr);
        // An empty result array, as when the request is interrupted, is ignored rather than
        // treated as a denial.
        if (i10 != 1 || iArr.length <= 0) {
            return;
        }
        if (!PermissionUtil.isAllGranted(iArr)) {
            // Before API 23 there is no runtime rationale, so that case is treated as one where
            // the user can be asked again.
            boolean shouldShowRequestPermissionRationale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? shouldShowRequestPermissionRationale("android.permission.CAMERA") : true;
            if (shouldShowRequestPermissionRationale) {
                Toast.makeText(this, "QRコードスキャンを利用するためにはカメラへのアクセスが必要です", Toast.LENGTH_SHORT).show();
                return;
            } else {
                // Permission permanently denied: offer to open the app settings
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the looper of the thread that created the Handler, after this
                        // callback has returned; the dialog gets the permission label through the
                        // "permissionName" argument.
                        FragmentManager fragmentManager = CameraPermissionActivity.this.getSupportFragmentManager();
                        PermissionUtil.RuntimePermissionApplicationSettingsDialogFragment dialogFragment = new PermissionUtil.RuntimePermissionApplicationSettingsDialogFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("permissionName", "カメラ");
                        dialogFragment.setArguments(bundle);
                        dialogFragment.show(fragmentManager, "RuntimePermissionApplicationSettingsDialogFragment");
                    }
                });
                return;
            }
        }
        onCameraPermissionGranted();
    }
}
