/*
 * Re-enables the captured view when run; the completion screen posts it one second after disabling
 * its button.
 */
package app.fido;

import android.view.View;

public final class ButtonReenableRunnable implements Runnable {
    public final View view;

    public ButtonReenableRunnable(View view) {
        this.view = view;
    }

    @Override
    public final void run() {
        this.view.setEnabled(true);
    }
}
