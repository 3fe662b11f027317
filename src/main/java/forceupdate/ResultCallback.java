package forceupdate;

/** Receiver of the update check's result (UpdateResultSink). */
public interface ResultCallback {
}
