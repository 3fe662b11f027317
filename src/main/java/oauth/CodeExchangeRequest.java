/*
 * Exchanges an OAuth 2.0 authorization code for tokens by posting a form through the ApiClient
 * inherited from TokenRequest. A 500 or 503 reply sends the request again through
 * TokenRequest.sendRequest before the body is read. The reply must be JSON, and checkResponse
 * turns any status other than 200 into a RefreshTokenException. On success the access token,
 * expiry and refresh token go into the inherited token field.
 */
package oauth;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;

import jp.co.weltalin.yconnect.core.http.HttpHeaders;
import jp.co.weltalin.yconnect.core.http.HttpParameters;
import jp.co.weltalin.yconnect.core.oauth2.RefreshTokenException;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.ValueHolder;

public class CodeExchangeRequest extends TokenRequest {
  public String authCode;
  public String redirectUri;
  public String codeVerifier;

  public CodeExchangeRequest(Context context, String url, String authCode, String redirectUri, String clientId, String
      codeVerifier, String sdkVersion) {
    super(context, url, clientId, sdkVersion);
    this.authCode = authCode;
    this.redirectUri = redirectUri;
    this.codeVerifier = codeVerifier;
  }

  public void exchange() throws RefreshTokenException {
    HttpParameters parameters = new HttpParameters();
    parameters.put("grant_type", "authorization_code");
    parameters.put("code", this.authCode);
    parameters.put("redirect_uri", this.redirectUri);
    parameters.put("client_id", this.clientId);
    // The sdk value is the SDK version with "a" appended; for example "1.2" becomes "1.2a".
    parameters.put("sdk", this.sdkVersion + "a");
    // The PKCE verifier is sent only when it is non-null and non-empty, so flows without PKCE
    // leave the parameter out.
    if (!TextUtils.isEmpty(this.codeVerifier)) {
      parameters.put("code_verifier", this.codeVerifier);
    }
    HttpHeaders headers = new HttpHeaders();
    headers.put("X-Yahoo-YConnect-Client-ID", this.clientId);

    try {
      this.response.post(this.url, parameters, headers);
    } catch (IOException e) {
      // Any IOException from the first post surfaces as a network_error RefreshTokenException.
      throw new RefreshTokenException("network_error", "Network error has occurred.");
    }
    if (isServerError()) {
      sendRequest( parameters, headers);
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

    String accessToken = jsonObject.optString("access_token");
    // A missing expires_in gives an empty string from optString, so Long.parseLong throws
    // NumberFormatException rather than a RefreshTokenException.
    long expiresIn = Long.parseLong(jsonObject.optString("expires_in"));
    String refreshToken = jsonObject.optString("refresh_token");
    this.token = new Token(accessToken, expiresIn, refreshToken);
    jsonObject.optString("id_token");
  }
}
