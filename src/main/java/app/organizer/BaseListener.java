/*
 * An empty subclass that inherits all CameraPermissionActivity behaviour unchanged.
 */
package app.organizer;

import jp.co.weltalin.android.psmorganizer.CameraPermissionActivity;

public class BaseListener extends CameraPermissionActivity {
}
