/*
 * Publishes a failed check into the manager's updateState as a resource with status 3, no data and
 * the error. The callback must be an UpdateResultSink, or the cast in run throws
 * ClassCastException.
 */
package forceupdate;

import error.UpdateException;
import app.update3.UpdateResource;

/**
 * 強制アップデート検知失敗を通知するタスク
 */
public class UpdateFailureTask implements Runnable {

    public final ResultCallback callback;

    public final UpdateException error;

    public UpdateFailureTask(UpdateRepository repository, ResultCallback callback,
                             UpdateException error) {
        this.callback = callback;
        this.error = error;
    }

    @Override
    public void run() {
        ResultCallback _callback = this.callback;
        UpdateException _ex = this.error;

        ((UpdateResultSink) _callback).manager
                .updateState.setValue(new UpdateResource<>(3, null, _ex));
    }
}
