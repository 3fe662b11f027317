/*
 * Receives a fetch round's SharedData result, or null when none was obtained.
 */
package app.sharedservice;

import app.model.SharedData;

public interface FetchCallback {
    void onFetched(SharedData param1SharedData);
}
