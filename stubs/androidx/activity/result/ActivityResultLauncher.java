// Stand-in for androidx.activity.result.ActivityResultLauncher: starts the contract's screen for a result.
package androidx.activity.result;

import android.app.Activity;
import android.os.Bundle;

import androidx.activity.result.contract.ActivityResultContract;

public class ActivityResultLauncher<I> {
    private final Activity activity;
    private final ActivityResultContract<I, ?> contract;
    private final int requestCode;

    public ActivityResultLauncher(Activity activity, ActivityResultContract<I, ?> contract, int requestCode) {
        this.activity = activity;
        this.contract = contract;
        this.requestCode = requestCode;
    }

    /**
     * Starts the activity directly, unlike androidx, which dispatches through the activity's
     * result registry.
     */
    public void launch(I input, Bundle options) {
        activity.startActivityForResult(contract.createIntent(activity, input), requestCode, options);
    }

    public void launch(I input) {
        launch(input, null);
    }
}
