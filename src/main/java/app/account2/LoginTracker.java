/*
 * Holds the loginEvents LiveData, into which SsoLoginActivity.finishWithResult posts maps keyed
 * "event", "login_type_detail" and, for WebView logins, "service_url".
 */
package app.account2;

import androidx.lifecycle.MutableLiveData;

import java.util.List;
import java.util.Map;

import http.HttpCache;

public final class LoginTracker {
    public final MutableLiveData<Map<String, Object>> loginEvents;

    public LoginTracker() {
        loginEvents = new MutableLiveData<>();
    }

    public final void setEnabled(boolean enabled) {
    }

    public final void trackEvent(String sec, String slk, String pos) {
    }

    public final void reportEvent(Map<String, String> params, List<? extends HttpCache> caches) {
    }
}
