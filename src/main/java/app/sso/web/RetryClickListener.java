/*
 * Handles the error panel's back link: it disables the tapped link for a second and then ends the
 * login through finishWithError with network_error.
 */
package app.sso.web;

import android.view.View;

public class RetryClickListener implements View.OnClickListener {

    public final LoginController controller;


    public RetryClickListener(LoginController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        LoginController.disableButton(this.controller, v);

        this.controller.finishWithError("network_error");
    }
}
