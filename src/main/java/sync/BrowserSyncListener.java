package sync;

/**
 * Marks the screen a browser-sync token task reports to.
 */
public interface BrowserSyncListener {
}
