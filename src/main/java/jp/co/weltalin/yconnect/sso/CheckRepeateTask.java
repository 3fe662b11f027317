/*
 * Runnable that re-enables its view; checkRepeate posts it one second after disabling the view.
 */
package jp.co.weltalin.yconnect.sso;

import android.view.View;

public final class CheckRepeateTask implements Runnable {
    public final View view;

    @Override
    public final void run() {
        this.view.setEnabled(true);
    }

    public CheckRepeateTask(View view) {
        this.view = view;
    }
}
