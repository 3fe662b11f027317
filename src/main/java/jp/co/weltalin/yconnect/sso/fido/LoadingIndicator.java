/*
 * Shows and hides a ProgressDialogFragment that it finds by the tag given when it was built, so
 * show and hide work only through the same activity and tag.
 */
package jp.co.weltalin.yconnect.sso.fido;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.account2.ProgressDialogFragment;

/**
 * The FIDO screens' loading indicator: the SDK's progress dialog, shown once under the screen's tag.
 */
public final class LoadingIndicator {
    private final FragmentActivity activity;
    private final String tag;

    public LoadingIndicator(FragmentActivity activity, String tag) {
        this.activity = activity;
        this.tag = tag;
    }

    public void show() {
        FragmentManager manager = activity.getSupportFragmentManager();
        // Nothing is added while the activity is finishing or while a fragment already holds the
        // tag, so repeated calls still show a single dialog.
        if (activity.isFinishing() || manager.findFragmentByTag(tag) != null) {
            return;
        }
        Bundle args = new Bundle();
        args.putString("Message", "読み込み中...");
        ProgressDialogFragment dialog = new ProgressDialogFragment();
        dialog.setArguments(args);
        // Container id 0 adds the dialog with no view container. Committing with state loss lets
        // this run even after the activity's state is saved.
        manager.beginTransaction().add(0, dialog, tag).commitAllowingStateLoss();
    }

    public void hide() {
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag(tag);
        if (dialog instanceof DialogFragment) {
            ((DialogFragment) dialog).dismissAllowingStateLoss();
        }
    }
}
