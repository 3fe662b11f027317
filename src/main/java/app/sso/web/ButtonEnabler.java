/*
 * Re-enables the held view when run; LoginController.disableButton posts it one second after
 * disabling a tapped button.
 */
package app.sso.web;

import android.view.View;

public class ButtonEnabler implements Runnable {

    public final View view;


    public ButtonEnabler(LoginController controller, View view) {
        this.view = view;
    }

    @Override
    public final void run() {
        this.view.setEnabled(true);
    }
}
