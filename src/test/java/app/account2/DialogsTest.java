/*
 * Checks, under Robolectric, how ProgressHandler holds and then shows its progress dialog, and how
 * the ErrorDialogFragment buttons reach their listener. Host is the FragmentActivity both dialogs
 * attach to, and it records the request code that reaches onPositiveClick. idle() runs queued
 * main-looper work, so posted messages and fragment transactions take effect before each check.
 */
package app.account2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import jp.co.weltalin.android.psmorganizer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    public static class Host extends FragmentActivity implements ErrorDialogFragment.ErrorDialogListener {
        /**
         * Stays -1 until onPositiveClick runs, so a click that never arrived can be told apart
         * from any real code.
         */
        int positiveRequestCode = -1;

        @Override public void onPositiveClick(ErrorDialogFragment fragment) {
            // Reads the request code from the config the fragment was shown with.
            positiveRequestCode = fragment.getErrorDialogConfig().requestCode;
        }
        @Override public void onNegativeClick(ErrorDialogFragment fragment) { }
        @Override public void onCancelled(ErrorDialogFragment fragment) { }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void progressShowsItsMessageAfterThePauseAndIsDismissed() {
        ProgressHandler handler = new ProgressHandler();
        handler.activity = Robolectric.buildActivity(Host.class).setup().get();
        handler.paused = true;
        // Message 1 carries the text to show; with paused set it is held rather than handled.
        handler.sendMessage(handler.obtainMessage(1, "Loading"));
        idle();
        assertNull(ShadowDialog.getLatestDialog()); // held while paused

        // Releases the held message; after idling, the dialog shows "Loading" in its message view.
        handler.flushPendingMessages();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Loading", ((TextView) dialog.findViewById(R.id.message)).getText().toString());

        // Message 2 dismisses the dialog that message 1 showed.
        handler.sendMessage(handler.obtainMessage(2));
        idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void errorDialogWithoutNegativeTextReportsThePositiveButtonToTheHost() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        ErrorDialogFragment.Companion.show(host.getSupportFragmentManager(), "error",
                new ErrorDialogFragment.ErrorDialogConfig(7, "message", "title", "OK", null));
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The positive click reached the host with request code 7 from the config, and the dialog
        // was dismissed.
        assertEquals(7, host.positiveRequestCode);
        assertFalse(dialog.isShowing());
    }
}
