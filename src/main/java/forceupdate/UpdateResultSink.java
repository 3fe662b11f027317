/*
 * Carries the manager whose updateState the success and failure tasks write to. Both tasks cast
 * their callback to this type.
 */
package forceupdate;

/**
 * 強制アップデートの結果を受け取るコールバック
 */
public class UpdateResultSink implements ResultCallback {

    public final ForceUpdateManager manager;

    public UpdateResultSink(ForceUpdateManager manager) {
        this.manager = manager;
    }
}
