/*
 * Handles taps on the date-error button by disabling the tapped button for a second and then
 * opening the system date settings screen from the controller's activity.
 */
package app.sso.web;

import android.content.Intent;
import android.view.View;

public class DateSettingsClickListener implements View.OnClickListener {

    public final LoginController controller;


    public DateSettingsClickListener(LoginController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        // Disabling first blocks repeated taps during the one-second window that disableButton
        // sets.
        LoginController.disableButton(this.controller, v);
        Intent intent = new Intent();
        intent.setAction("android.settings.DATE_SETTINGS");
        intent.setFlags(268435456);
        this.controller.activity.startActivity(intent);
    }
}
