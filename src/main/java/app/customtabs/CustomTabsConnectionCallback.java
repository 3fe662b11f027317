/*
 * Listener told whether the Custom Tabs service connected or is unavailable.
 */
package app.customtabs;

import java.util.EventListener;

public interface CustomTabsConnectionCallback extends EventListener {
    void onServiceConnected();

    void onServiceUnavailable();
}
