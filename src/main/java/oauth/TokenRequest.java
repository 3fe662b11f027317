/*
 * Shared base for token endpoint calls. Subclasses post through the ApiClient held in response,
 * then call isServerError, sendRequest and checkResponse to retry and validate. The ApiClient is
 * stateful: each post overwrites its status, headers and body, so callers read those fields only
 * after the last post. sendRequest fetches remote configuration, falls back to a default
 * RemoteConfig when that fails, and reruns the post with RetryRunner. Its task reports success
 * once the status is neither 500 nor 503.
 */
package oauth;

import android.content.Context;

import java.io.IOException;
import java.net.HttpURLConnection;

import jp.co.weltalin.yconnect.core.http.HttpHeaders;
import jp.co.weltalin.yconnect.core.http.HttpParameters;
import jp.co.weltalin.yconnect.core.oauth2.RefreshTokenException;
import jp.co.weltalin.yconnect.sso.api.remoteconfiguration.RemoteConfigurationException;

import org.json.JSONObject;

import app.util.ValueHolder;
import http.RetryRunner;
import api.ApiClient;
import remoteconfig.RemoteConfig;
import remoteconfig.RemoteConfigFetcher;
import remoteconfig.RetryConfig;

public abstract class TokenRequest {
  public String clientId;
  /**
   * The single client for every post; after each post it holds that reply's status code, headers
   * and body.
   */
  public ApiClient response;
  public String sdkVersion;
  public String url;
  /**
   * Filled by CodeExchangeRequest.exchange on success; null until then.
   */
  public Token token;

  public TokenRequest(Context context, String url, String clientId, String sdkVersion) {
    this.url = url;
    this.clientId = clientId;
    this.sdkVersion = sdkVersion;
    response = new ApiClient();
  }

  /**
   * Returns only for 200. Any other status below 400 (for example 204 or 302) is a system_error. A
   * status of 400 or above becomes a RefreshTokenException carrying the server's error and
   * error_description, or a system_error when error is absent.
   */
  public void checkResponse(int statusCode, JSONObject json) throws RefreshTokenException {
    if (statusCode == HttpURLConnection.HTTP_OK) {
      return;
    }

    if (statusCode < 400) {
      int logLevel = ValueHolder.current.value;
      throw new RefreshTokenException("system_error", "An unexpected HTTP status was returned.");
    }

    // A null default tells a missing key apart from an empty string.
    String error = json.optString("error", null);
    if (error == null) {
      int logLevel = ValueHolder.current.value;
      throw new RefreshTokenException("system_error", "Server response dose not have 'error' key.");
    }

    String description = json.optString("error_description");
    json.optString("error_code");
    int logLevel = ValueHolder.current.value;
    throw new RefreshTokenException(error, description);
  }

  public void sendRequest(HttpParameters parameters, HttpHeaders headers) throws RefreshTokenException {
    // Remote configuration is fetched again on every call, keyed by clientId.
    RemoteConfigFetcher fetcher = new RemoteConfigFetcher("https://yjapp.auth.login.weltalin.co.jp/yconnect/v2/remote-configuration", clientId);
    RemoteConfig remoteConfig;
    try {
      fetcher.fetch();
      remoteConfig = fetcher.config;
    } catch (RemoteConfigurationException e) {
      int logLevel = ValueHolder.current.value;
      remoteConfig = new RemoteConfig();
    }
    // The configured setting is applied to the shared ApiClient before any retry post.
    response.setting = remoteConfig.setting;
    RetryConfig config = remoteConfig.retry;
    RetryRunner.Builder request = new RetryRunner.Builder();
    request.interval = config.interval;
    request.count = config.count;
    request.maxInterval = config.maxInterval;
    request.callback = new RetryRunner.Callback() {
    };
    try {
      new RetryRunner(request, null).run(new RetryRunner.Task() {
        @Override
        public boolean run() throws IOException {
          response.post(url, parameters, headers);
          // Returning true ends the attempts; a 500 or 503 returns false so RetryRunner may try
          // again.
          return !isServerError();
        }
      }, 0);
    } catch (IOException e) {
      // An IOException escaping the retry loop becomes a network_error.
      throw new RefreshTokenException("network_error", "Network error has occurred.");
    }
  }

  /**
   * Only 500 and 503 count; other 5xx codes such as 502 reach checkResponse as ordinary errors.
   */
  public boolean isServerError() {
    return (response.statusCode == HttpURLConnection.HTTP_INTERNAL_ERROR || response.statusCode == HttpURLConnection.HTTP_UNAVAILABLE);
  }
}
