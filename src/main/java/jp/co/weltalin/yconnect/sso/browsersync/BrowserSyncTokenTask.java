/*
 * Fetches a browser-sync service token off the main thread, then acts on it on the main thread.
 * doInBackground runs BsTokenClient and returns the token, or null on any client error. If the
 * token is empty, onPostExecute posts message 2 to the activity's handler and ends the sync with
 * -1. Otherwise it builds the login URI from the token, the activity's redirect URI and the client
 * id, posts message 2, and binds the Custom Tabs service with a callback that gets the activity
 * and URI. Both references are cleared at the end.
 */
package jp.co.weltalin.yconnect.sso.browsersync;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import app.customtabs.CustomTabsHelper;

import jp.co.weltalin.yconnect.YJLoginManager;

import app.util.ValueHolder;

import sync.BrowserSyncListener;
import sync.BrowserSyncTabsCallback;

/**
 * BrowserSync用のサービストークンの発行と、StartLogin APIアクセスに必要なリダイレクト先の決定を行うクラス
 */
public class BrowserSyncTokenTask extends AsyncTask {

  public BrowserSyncListener listener;

  @SuppressLint("StaticFieldLeak")
  public Context context;

  public String nonce;

  /**
   * コンストラクタ
   *
   * @param context オブジェクトのコンテキスト
   * @param nonce 発行したnonce
   * @param listener Listener
   */
  public BrowserSyncTokenTask(Context context, String nonce, BrowserSyncListener listener) {
    this.listener = listener;
    // Keeps the application context rather than the one passed in, so the task does not hold an
    // activity.
    this.context = context.getApplicationContext();
    this.nonce = nonce;
  }

  @Override
  public Object doInBackground(Object[] params) {
    String token = null;
    try {
      BsTokenClient client = new BsTokenClient(context, this.nonce);
      client.fetchToken();
      token = client.token;
    } catch (BsTokenClientException e) {
      e.getMessage();
      int level = ValueHolder.current.value;
      // Any token failure becomes null, which onPostExecute treats like an empty token.
      token = null;
    }
    return token;
  }

  @Override
  public void onPostExecute(Object token) {
    String serviceToken = (String) token;
    if (TextUtils.isEmpty(serviceToken)) {
      // The listener must be a BrowserSyncActivity, since its handler and finishBrowserSync are
      // used directly. Its handler must also exist, which onLoginConfirmed ensures before it
      // starts this task.
      BrowserSyncActivity target = (BrowserSyncActivity) listener;
      target.handler.sendMessage(target.handler.obtainMessage(2));
      target.finishBrowserSync(-1);
    } else {
      BrowserSyncActivity target = (BrowserSyncActivity) listener;
      String redirectUri = target.redirectUri;
      YJLoginManager loginManager = YJLoginManager.getInstance();
      Uri.Builder builder = new Uri.Builder();
      Uri endpoint = Uri.parse("https://yjapp.auth.login.weltalin.co.jp/yconnect/v2/slogin");
      builder.scheme(endpoint.getScheme());
      builder.authority(endpoint.getAuthority());
      builder.path(endpoint.getPath());
      // The token goes in the query together with the fixed login_type and login_type_detail
      // values, the activity's redirect URI and the client id.
      builder.appendQueryParameter("token", serviceToken);
      builder.appendQueryParameter("login_type", "browsersync");
      builder.appendQueryParameter("redirect_uri", redirectUri);
      builder.appendQueryParameter("client_id", loginManager.getClientId());
      builder.appendQueryParameter("login_type_detail", "app_browsersync");
      int sdkLevel = YJLoginManager.DEBUG_LEVEL;
      builder.appendQueryParameter("sdk", "6.7.2a");
      builder.build().toString();
      int level = ValueHolder.current.value;
      Uri constructed = builder.build();
      target.handler.sendMessage(target.handler.obtainMessage(2));

      CustomTabsHelper customTabsHelper = CustomTabsHelper.getInstance();
      Context context = target.getApplicationContext();
      customTabsHelper.bindCustomTabsService(context, constructed, new BrowserSyncTabsCallback(target, constructed));
    }
    // Cleared on both paths, so the finished task keeps no reference to the listener or context.
    listener = null;
    context = null;
  }
}
