/*
 * Publishes a found update into the manager's updateState as a resource with status 2, the update
 * and no error. Like the failure task, it must run on the main thread and needs an
 * UpdateResultSink callback.
 */
package forceupdate;

import app.update3.UpdateInfo;
import app.update3.UpdateResource;

/**
 * 強制アップデート検知成功を通知するタスク
 */
public class UpdateSuccessTask implements Runnable {

    public final ResultCallback callback;

    public final UpdateInfo update;

    public UpdateSuccessTask(UpdateRepository repository, ResultCallback callback, UpdateInfo update) {
        this.callback = callback;
        this.update = update;
    }

    @Override
    public void run() {
        ResultCallback _callback = this.callback;
        UpdateInfo _update = this.update;

        ((UpdateResultSink) _callback).manager
                .updateState.setValue(new UpdateResource<>(2, _update, null));
    }
}
