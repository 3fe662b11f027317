package fidolog;

import app.sharedservice.SaveCallback;
import jp.co.weltalin.yconnect.data.storage.FidoLogList;

/** Told when a FIDO log entry has been pushed to the sibling apps; nothing waits on it. */
public final class FidoLogListener implements SaveCallback {
    public final FidoLogList.Entry entry;

    public FidoLogListener(FidoLogList.Entry entry) {
        this.entry = entry;
    }

    @Override
    public void onDone() {
    }
}
