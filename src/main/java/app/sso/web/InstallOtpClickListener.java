/*
 * Handles taps on the error panel's install button by disabling the tapped button for a second and
 * then sending a VIEW intent with a market URI for one fixed package, so that an installed store
 * app can show that package.
 */
package app.sso.web;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

public class InstallOtpClickListener implements View.OnClickListener {

    public final LoginController controller;


    public InstallOtpClickListener(LoginController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        LoginController.disableButton(this.controller, v);
        try {
            String OTP_PACKAGE = "jp.co.weltalin.android.yjotp";
            String OTP_DIRECT_URI = "market://details?id=" + OTP_PACKAGE;
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(OTP_DIRECT_URI));
            this.controller.activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this.controller.activity.getApplicationContext(),
                    "Google Play\u30b9\u30c8\u30a2\u3092\u6709\u52b9\u5316\u3057\u3066\u304f\u3060\u3055\u3044\u3002",
                    Toast.LENGTH_SHORT).show();
        }
    }
}
