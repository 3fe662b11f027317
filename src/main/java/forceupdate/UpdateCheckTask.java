/*
 * Runs one update lookup on whatever thread calls run, then reports the outcome on the
 * repository's executor. A match is posted as an UpdateSuccessTask and any thrown exception as an
 * UpdateFailureTask.
 */
package forceupdate;

import area.AreaType;
import error.UpdateException;
import app.update3.UpdateInfo;

/**
 * 強制アップデートをチェックする非同期タスク
 */
public class UpdateCheckTask implements Runnable {

    public final UpdateRepository repository;

    public final ResultCallback callback;

    public final UpdateInfo.UpdateFilter request;

    public UpdateCheckTask(UpdateRepository repository, ResultCallback callback,
                           UpdateInfo.UpdateFilter request) {
        this.repository = repository;
        this.callback = callback;
        this.request = request;
    }

    @Override
    public void run() {
        try {

            UpdateInfo _update = repository.findApplicableUpdate(request);
            this.repository.executor.execute(new UpdateSuccessTask(repository, callback, _update));
        } catch (UpdateException _e) {
            this.repository.executor.execute(new UpdateFailureTask(repository, callback, _e));
        } catch (Exception _e) {
            UpdateException _cause = new UpdateException(5, "原因不明のエラーが発生しました", _e);
            UpdateException _ex = new UpdateException(_cause.code, _cause.message, AreaType.UNKNOWN, _cause);
            this.repository.executor.execute(new UpdateFailureTask(repository, callback, _ex));
        }
    }
}
