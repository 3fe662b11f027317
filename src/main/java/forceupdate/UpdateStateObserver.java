/*
 * Reacts to each new update result for one activity. A result with data replaces any showing
 * force-update dialog with a new one holding that update. A failure carrying the GDPR area type
 * opens the area-availability dialog through the manager. Statuses other than the two switch cases
 * are ignored.
 */
package forceupdate;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import area.AreaType;
import app.update2.UpdateDialogFragment;
import status.ResourceStatus;
import app.update3.UpdateInfo;
import app.update3.UpdateResource;

/**
 * 強制アップデートの結果を監視するオブザーバ
 */
public final class UpdateStateObserver implements Observer<UpdateResource<UpdateInfo>> {

    public final FragmentActivity host;

    public UpdateStateObserver(FragmentActivity host) {
        this.host = host;
    }

    @Override
    public final void onChanged(/* @Nullable */UpdateResource<UpdateInfo> resource) {
        if (resource == null) {
            return;
        }

        ForceUpdateManager manager = ForceUpdateManager.InstanceHolder.INSTANCE;
        // 1: 成功, 2: 失敗
        switch (ResourceStatus.ordinal(resource.status)) {
            case 1:
                // A case-1 resource without data shows nothing.
                if (resource.data != null) {
                    FragmentManager fragmentManager = host.getSupportFragmentManager();
                    UpdateInfo update = resource.data;

                    // 表示中の強制アップデートダイアログを閉じてから出し直す
                    Fragment existing = fragmentManager
                            .findFragmentByTag("jp.co.weltalin.android.forceupdate.ForceUpdate.dialog");
                    // Any dialog still on screen under the force-update tag is dismissed first, so
                    // the new one does not stack on top of it.
                    if (existing instanceof DialogFragment) {
                        DialogFragment existingDialog = (DialogFragment) existing;
                        Dialog dialog = existingDialog.getDialog();
                        if (dialog != null && dialog.isShowing()) {
                            existingDialog.dismiss();
                        }
                    }

                    UpdateDialogFragment dialogFragment = new UpdateDialogFragment();
                    Bundle arguments = new Bundle();
                    // The dialog receives the update under the "update" argument key.
                    arguments.putParcelable("update", update);
                    dialogFragment.setArguments(arguments);
                    dialogFragment.show(fragmentManager, "jp.co.weltalin.android.forceupdate.ForceUpdate.dialog");
                }
                break;
            case 2:
                // Only failures whose error carries AreaType.GDPR lead to the area dialog, and
                // only while updates are enabled. showAvailableArea repeats the enabled check and
                // also needs areaCheckAlert to be set.
                if (manager.config.enabled && resource.error != null
                        && resource.error.areaType == /* @NonNull */AreaType.GDPR) {
                    manager.showAvailableArea(host.getSupportFragmentManager());
                }
                break;
        }
    }
}
