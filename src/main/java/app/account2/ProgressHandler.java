/*
 * Serializes show and dismiss requests for the progress dialog fragment. A message with what 1
 * adds a ProgressDialogFragment and what 2 dismisses it. While paused, handleMessage queues
 * copies, and flushPendingMessages replays them in arrival order. The hosting activity's lifecycle
 * attaches and clears the activity field.
 */
package app.account2;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.Vector;

public class ProgressHandler extends Handler {
    public boolean paused;
    /**
     * Stores copies, because the Looper recycles a Message once handleMessage returns.
     */
    public Vector<Message> pendingMessages = new Vector<>();
    public FragmentActivity activity;
    public ProgressDialogFragment progressDialog;

    public final void handleProgressMessage(Message msg) {
        // With no activity, or a destroyed one, the message is dropped without touching the
        // fragment manager.
        if (activity == null || activity.isDestroyed()) {
            return;
        }

        switch (msg.what) {
            // show the progress dialog
            case 1: {
                // A show that arrives while a dialog is up is ignored, so repeated showProgress
                // calls still give one dialog.
                if (progressDialog != null) {
                    return;
                }
                FragmentManager manager = activity.getSupportFragmentManager();
                Bundle args = new Bundle();
                String message = msg.obj != null ? (String)msg.obj : "読み込み中...";
                args.putString("Message", message);
                progressDialog = new ProgressDialogFragment();
                progressDialog.setArguments(args);
                FragmentTransaction tran = manager.beginTransaction();
                // Container id 0 adds the fragment without a view; as a DialogFragment it appears
                // as a dialog.
                tran.add(0, progressDialog, "progress");
                tran.commit();
                break;
            }
            // dismiss the progress dialog
            case 2: {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                break;
            }
        }
    }

    public void flushPendingMessages() {
        paused = false;

        // Removing from the head keeps the original order; for example, a queued show followed by
        // a dismiss ends with no dialog.
        while (pendingMessages.size() > 0) {
            Message msg = pendingMessages.elementAt(0);
            pendingMessages.removeElementAt(0);
            handleProgressMessage(msg);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (paused) {
            Message newMsg = new Message();
            newMsg.copyFrom(msg);
            pendingMessages.add(newMsg);
        } else {
            handleProgressMessage(msg);
        }
    }
}
