/*
 * Trades a refresh token for a new access token along the same post, retry and error-check path as
 * CodeExchangeRequest. The result goes into refreshedToken, not the inherited token field. Before
 * the body is parsed, a non-zero ApiClient timestamp is copied into expiresIn.
 */
package oauth;

import android.content.Context;

import java.io.IOException;

import jp.co.weltalin.yconnect.core.http.HttpHeaders;
import jp.co.weltalin.yconnect.core.http.HttpParameters;
import jp.co.weltalin.yconnect.core.oauth2.RefreshTokenException;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.ValueHolder;

public class RefreshTokenRequest extends TokenRequest {
  /**
   * Set only after a successful refresh; it stays null if refresh throws.
   */
  public Token refreshedToken;
  public String refreshToken;
  /**
   * Holds the ApiClient timestamp from the last reply and is left unchanged when that timestamp is
   * 0.
   */
  public long expiresIn;

  public RefreshTokenRequest(Context context, String url, String refreshToken, String clientId, String sdkVersion) {
    super(context, url, clientId, sdkVersion);
    this.refreshToken = refreshToken;
  }

  public void refresh() throws RefreshTokenException {
    HttpParameters parameters = new HttpParameters();
    parameters.put("grant_type", "refresh_token");
    parameters.put("refresh_token", this.refreshToken);
    parameters.put("client_id", this.clientId);
    parameters.put("sdk", this.sdkVersion + "a");

    HttpHeaders headers = new HttpHeaders();
    headers.put("X-Yahoo-YConnect-Client-ID", this.clientId);
    try {
      this.response.post(this.url, parameters, headers);
    } catch (IOException e) {
      throw new RefreshTokenException("network_error", "Network error has occurred.");
    }
    // On a 500 or 503 the request is sent again through the retry loop, which overwrites the
    // response fields read below.
    if (isServerError()) {
      sendRequest(parameters, headers);
    }
    long expiresIn = this.response.timestamp;
    if (expiresIn != 0) {
      this.expiresIn = expiresIn;
    }

    this.response.responseHeaders.toString();
    int logLevel = ValueHolder.current.value;
    String body = this.response.responseBody;

    JSONObject jsonObject;
    try {
      jsonObject = new JSONObject(body);
    } catch (JSONException e) {
      throw new RefreshTokenException("system_error", "Response body is not JSON format.");
    }
    checkResponse(this.response.statusCode, jsonObject);
    String newAccessToken = jsonObject.optString("access_token");
    // A missing expires_in yields an empty string, so Long.parseLong throws NumberFormatException
    // here.
    long newExpiresIn = Long.parseLong(jsonObject.optString("expires_in"));
    String newRefreshToken = jsonObject.optString("refresh_token");
    this.refreshedToken = new Token(newAccessToken, newExpiresIn, newRefreshToken);
  }
}
