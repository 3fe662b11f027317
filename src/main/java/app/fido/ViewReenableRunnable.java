/*
 * Re-enables the captured view when run; the start screen posts it one second after a tap disables
 * a view.
 */
package app.fido;

import android.view.View;

public final class ViewReenableRunnable implements Runnable {
    public final View view;

    public ViewReenableRunnable(View view) {
        this.view = view;
    }

    @Override
    public final void run() {
        this.view.setEnabled(true);
    }
}
