/*
 * Notified when a save round ends, whether by replies or timeout.
 */
package app.sharedservice;

public interface SaveCallback {
    void onDone();
}
