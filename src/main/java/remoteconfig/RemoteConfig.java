package remoteconfig;

import api.ApiClient;

/**
 * The SDK's remote configuration: the HTTP settings and the retry rule. A new one holds the
 * defaults.
 */
public class RemoteConfig {
    public ApiClient.Setting setting = new ApiClient.Setting();
    public RetryConfig retry = new RetryConfig();
}
