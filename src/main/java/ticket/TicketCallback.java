package ticket;

import app.sharedservice.SaveCallback;

/**
 * A save callback for when nothing waits on the shared data being saved.
 */
public class TicketCallback implements SaveCallback {
    @Override
    public void onDone() {
    }
}
