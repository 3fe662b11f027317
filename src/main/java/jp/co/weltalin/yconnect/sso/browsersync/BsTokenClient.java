/*
 * Posts the user's ID token, the caller's nonce and the stored shared snonce to the browser-sync
 * token endpoint, and keeps the returned token. Callers construct it, call fetchToken and then
 * read token. Missing input, I/O errors and non-200 replies all surface as BsTokenClientException.
 * A reply whose JSON lacks a token does too, and in every one of these cases token stays null.
 */
package jp.co.weltalin.yconnect.sso.browsersync;

import app.account.AccountStore;

import android.content.Context;
import android.text.TextUtils;

import api.ApiClient;

import java.io.IOException;
import java.net.HttpURLConnection;

import jp.co.weltalin.yconnect.YJLoginManager;
import jp.co.weltalin.yconnect.core.http.HttpHeaders;
import jp.co.weltalin.yconnect.core.http.HttpParameters;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * サービストークンの取得処理を行うクラス
 */
public class BsTokenClient {

  public Context context;
  public ApiClient httpClient;
  public String nonce;
  public String responseBody = null;

  // サービストークン保持用
  public String token = null;

  /**
   * コンストラクタ
   *
   * @param context Context
   * @param nonce Nonce
   */
  public BsTokenClient(Context context, String nonce) {
    // Holds the application context, not the one passed in.
    this.context = context.getApplicationContext();
    this.responseBody = null;
    this.token = null;
    this.nonce = nonce;
    this.httpClient = new ApiClient();
  }

  /**
   * BrowserSyncでサービストークンを取得する
   */
  public void fetchToken() throws BsTokenClientException {
    // 送信用パラメータの作成
    HttpParameters params = new HttpParameters();
    // HTTP Headersの作成
    HttpHeaders headers = new HttpHeaders();

    YJLoginManager oauth = YJLoginManager.getInstance();
    AccountStore accountStore = AccountStore.getInstance();
    String idToken = oauth.getIdToken(context);

    String snonce = accountStore.getSharedSnonce(context);
    // Both values are checked before any request, so a logged-out user fails without using the
    // network.
    if (TextUtils.isEmpty(idToken)) {
      throw new BsTokenClientException("Id Token is null. Please Login.");
    }
    if (TextUtils.isEmpty(snonce)) {
      throw new BsTokenClientException("Snonce is null.");
    }

    // Parameters
    params.put("id_token", idToken);
    params.put("nonce", nonce);
    params.put("snonce", snonce);

    try {
      // 送信
      httpClient.post("https://auth.login.weltalin.co.jp/browsersync/v1/token", params, headers);
    } catch (IOException e) {
      throw new BsTokenClientException("Network IO Exception.");
    }

    // 200 parses the token field, and 500 or above is a server error. 400 to 499 puts error.code
    // from the body into the message. Anything else, such as 204 or 302, is reported as unknown.
    int status = httpClient.statusCode;
    String response = httpClient.responseBody;
    // The body is kept for every status, so it can be read after a failure too.
    this.responseBody = response;
    if (status == HttpURLConnection.HTTP_OK) {
      try {
        JSONObject jsonObject = new JSONObject(response);
        this.token = jsonObject.getString("token");
      } catch (JSONException ex) {
        throw new BsTokenClientException("JSON Format Error.");
      }
    } else if (status >= 500) {
      throw new BsTokenClientException("Server Error.");
    } else if (status >= 400) {
      try {
        JSONObject jsonResponse = new JSONObject(responseBody);
        JSONObject error = jsonResponse.getJSONObject("error");
        String errorCode = error.getString("code");
        // This exception is not a JSONException, so it passes the catch below unchanged, with the
        // server's code in its message.
        throw new BsTokenClientException("Status code error. error code is " + errorCode);
      } catch (JSONException ex) {
        throw new BsTokenClientException("Client Error. JSON Format Error.");
      }

    } else {
      throw new BsTokenClientException("Unknown Error.");
    }
  }
}
