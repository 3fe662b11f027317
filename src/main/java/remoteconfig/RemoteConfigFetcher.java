/*
 * Fetches a client's remote configuration with a GET and parses it into a fresh RemoteConfig that
 * starts from the defaults. The result is stored in config only when the request and the parse
 * both succeed, so a failed fetch leaves any earlier config in place. I/O, JSON and argument
 * errors become system_error, and a bad status becomes server_error.
 */
package remoteconfig;

import java.io.IOException;

import api.ApiClient;
import jp.co.weltalin.yconnect.core.http.HttpParameters;
import jp.co.weltalin.yconnect.sso.api.remoteconfiguration.RemoteConfigurationException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the remote configuration of a client id: JSON {"setting": {"timeout"},
 * "retry": {"interval", "count", "maxInterval"}}; a missing value keeps its default.
 */
public class RemoteConfigFetcher {
    public final String url;
    public final String clientId;
    public RemoteConfig config;

    public RemoteConfigFetcher(String url, String clientId) {
        this.url = url;
        this.clientId = clientId;
    }

    public void fetch() throws RemoteConfigurationException {
        ApiClient client = new ApiClient();
        HttpParameters params = new HttpParameters();
        params.put("client_id", clientId);
        try {
            client.get(url, params, null);
            // Any status but 200, even another 2xx, fails as server_error.
            if (client.statusCode != 200) {
                throw new RemoteConfigurationException("server_error", "status " + client.statusCode);
            }
            JSONObject json = new JSONObject(client.responseBody);
            RemoteConfig result = new RemoteConfig();
            JSONObject setting = json.optJSONObject("setting");
            if (setting != null) {
                // optInt falls back to the current default when timeout is absent or not a number,
                // so {"setting":{}} keeps the default.
                result.setting.timeout = setting.optInt("timeout", result.setting.timeout);
            }
            JSONObject retry = json.optJSONObject("retry");
            if (retry != null) {
                result.retry.interval = retry.optLong("interval", result.retry.interval);
                result.retry.count = retry.optInt("count", result.retry.count);
                result.retry.maxInterval = retry.optLong("maxInterval", result.retry.maxInterval);
            }
            // Assigned last, so config changes only after the whole body has been read.
            config = result;
        } catch (IOException | JSONException | IllegalArgumentException e) {
            throw new RemoteConfigurationException("system_error", e.getMessage());
        }
    }
}
