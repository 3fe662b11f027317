/*
 * Upgrades the tokens of each listed account on a background thread and reports whether every
 * account ended in a good state. For an account with an id token but no refresh token, it clears
 * the stored user info, fetches a login location, and follows it with the site cookies. It then
 * parses and verifies the authorization result, exchanges the code for tokens, and stores the
 * encrypted tokens, their expiry and the new id token. The whole run holds the UpdateHelper class
 * lock, which UpdateCallbacks also takes before acting on the result.
 */
package app.update;

import app.account.AccountStore;

import androidx.loader.content.AsyncTaskLoader;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;


import app.compat2.Formatter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.weltalin.yconnect.YJLoginManager;
import jp.co.weltalin.yconnect.core.oauth2.AuthorizationException;
import jp.co.weltalin.yconnect.core.oauth2.RefreshTokenException;
import jp.co.weltalin.yconnect.sso.SSOLoginTypeDetail;
import jp.co.weltalin.yconnect.sso.api.authorization.AuthorizationResult;

import sso.login.LoginLauncher;
import sso.login.SloginRequest;

import oauth.CodeExchangeRequest;
import oauth.Token;

import app.prefs.ScopedSecretPrefs;

import app.crypto.CipherUtils;
import state.StateGenerator;

import app.util.BitmapUtils;
import app.util.ValueHolder;

import app.sso.web.LoginActivity;

public class UpdateTokensLoader extends AsyncTaskLoader {
   public Context appContext;
   public List<String> updateList;

   public UpdateTokensLoader(Context context, List<String> list) {
      super(context);
      this.appContext = context;
      this.updateList = list;
   }

   @Override
   public void onStartLoading() {
      // No result is cached, so every start reruns the update for all accounts.
      this.forceLoad();
   }

   @Override
   @SuppressWarnings("unchecked")
   public Object loadInBackground() {
      int errorValue = ValueHolder.current.value;
      Context context = this.appContext;
      List<String> accountIds = this.updateList;
      int updateErrorCode = ValueHolder.current.value;
      SSOLoginTypeDetail loginTypeDetail = SSOLoginTypeDetail.UPDATE_ZERO_TAP_LOGIN;

      synchronized(UpdateHelper.class) {
         YJLoginManager manager = YJLoginManager.getInstance();
         AccountStore store = AccountStore.getInstance();
         String clientId = manager.getClientId();
         String customUriScheme = manager.getCustomUriScheme();
         int debugLevel = YJLoginManager.DEBUG_LEVEL;
         String snonce = store.getSharedSnonce(context);
         // All three values are needed to build the requests. If any is empty, no account is
         // touched, the store is marked as updated, and FALSE is returned.
         if(!TextUtils.isEmpty(clientId) && !TextUtils.isEmpty(customUriScheme) && !TextUtils.isEmpty(snonce)) {
            // Holds one entry per account, TRUE or FALSE. Only whether any FALSE is present
            // matters at the end.
            ArrayList<Boolean> results = new ArrayList<>();

            for(String accountId : accountIds) {
               errorValue = ValueHolder.current.value;

               try {
                  String idToken = store.getIdToken(context, accountId);
                  // Accounts with no id token, or ones that already hold a refresh token, are skipped
                  // and count as success.
                  if(TextUtils.isEmpty(idToken) || UpdateHelper.hasRefreshToken(context, accountId)) {
                     results.add(Boolean.TRUE);
                     continue;
                  }

                  // User info is cleared before the network calls, so it stays cleared even when a
                  // later step fails for this account.
                  store.clearUserInfo(context, accountId);
                  SloginRequest request = new SloginRequest(idToken, snonce, "suggest", (String)null, clientId, "6.7.2", loginTypeDetail, 1);
                  String response = null;
                  try {
                     response = request.fetchSloginLocation();
                  } catch (IOException e) {
                     // the response stays null
                  }

                  // A null response from a failed fetch also reaches this check. An extracted code
                  // accepted by isCodeBelow11000 counts as success, while a null code or a
                  // rejected one counts as failure.
                  if(request.isErrorUrl(response)) {
                     String errorCodeText = request.extractAuthCode(response);
                     if(errorCodeText != null && LoginLauncher.isCodeBelow11000(errorCodeText)) {
                        results.add(Boolean.TRUE);
                     } else {
                        results.add(Boolean.FALSE);
                     }
                     continue;
                  }

                  String deviceInfo = Formatter.getSiteCookies(context);
                  List<String> entries = null;
                  try {
                     entries = request.fetchUrlsWithCookie(response, deviceInfo);
                  } catch (IOException e) {
                     // the entries stay null
                  }

                  // A null list from a failed fetch and an empty list both count as failure.
                  if(BitmapUtils.isListEmpty(entries)) {
                     errorValue = ValueHolder.current.value;
                     results.add(Boolean.FALSE);
                     continue;
                  }

                  String joinedEntries = Formatter.joinCookies(entries);
                  errorValue = ValueHolder.current.value;
                  String authUrl = UpdateHelper.buildAuthUrl(snonce, loginTypeDetail, joinedEntries);
                  if(TextUtils.isEmpty(authUrl)) {
                     errorValue = ValueHolder.current.value;
                     results.add(Boolean.FALSE);
                     continue;
                  }

                  // The redirect URL is parsed against the custom scheme and the generated state.
                  AuthorizationResult authResult = LoginActivity.parseAuthorizationResult(Uri.parse(authUrl), customUriScheme, StateGenerator.getState());
                  String code = authResult.code;
                  String newIdToken = authResult.idToken;
                  errorValue = ValueHolder.current.value;
                  // The new id token must match the client id and the generated nonce. Otherwise
                  // the account fails and nothing is stored for it.
                  if(!UpdateHelper.verifyIdToken(newIdToken, clientId, StateGenerator.getNonce(), code, (String)null, (String)null)) {
                     results.add(Boolean.FALSE);
                     continue;
                  }

                  errorValue = ValueHolder.current.value;
                  Context applicationContext = context.getApplicationContext();
                  String label = manager.extraLabel;
                  debugLevel = YJLoginManager.DEBUG_LEVEL;
                  CodeExchangeRequest exchangeRequest = new CodeExchangeRequest(applicationContext, "https://yjapp.auth.login.weltalin.co.jp/yconnect/v2/token", code, customUriScheme, clientId, label, "6.7.2");
                  // Exchange failures surface as the exceptions caught below, and each of them
                  // records FALSE for this account.
                  exchangeRequest.exchange();
                  Token token = exchangeRequest.token;
                  long expiresIn = token.expiresAt;
                  String accessToken = token.accessToken;
                  String refreshToken = token.refreshToken;
                  // expiry time in seconds, 60 seconds early
                  long expiration = (new Date()).getTime() / 1000L + expiresIn - 60L;
                  Formatter.clearLoginCookies(context);
                  // This store lock is held inside the class lock, and it guards the read of the
                  // account key and the token writes.
                  synchronized(store) {
                     if(TextUtils.isEmpty(accountId)) {
                        errorValue = ValueHolder.current.value;
                     } else {
                        String accountKey = store.getOrCreateAccountKey(context, accountId);
                        ScopedSecretPrefs secretPrefs = new ScopedSecretPrefs(context, accountKey, 2);
                        byte[] secretKey = store.getSecretKey(context);
                        String encryptedAccessToken = CipherUtils.encrypt(accessToken, secretKey);
                        String encryptedRefreshToken;
                        // An empty refresh token is neither encrypted nor written, so any value
                        // already stored under keyThird stays.
                        if(!TextUtils.isEmpty(refreshToken)) {
                           encryptedRefreshToken = CipherUtils.encrypt(refreshToken, secretKey);
                        } else {
                           encryptedRefreshToken = null;
                        }

                        SharedPreferences.Editor editor = secretPrefs.prefs.edit();
                        editor.putString(secretPrefs.keySecond, encryptedAccessToken);
                        editor.putLong(secretPrefs.keyFirst, expiration);
                        if(!TextUtils.isEmpty(encryptedRefreshToken)) {
                           editor.putString(secretPrefs.keyThird, encryptedRefreshToken);
                        }

                        // apply writes the edits asynchronously. They are in memory at once but
                        // reach disk later.
                        editor.apply();
                     }
                  }

                  // The new id token is saved only after the token writes, and the label is then
                  // reset to empty.
                  store.saveIdToken(context, accountId, newIdToken);
                  manager.extraLabel = "";
                  results.add(Boolean.TRUE);
                  continue;
               } catch (RefreshTokenException e) {
                  errorValue = ValueHolder.current.value;
               } catch (AuthorizationException e) {
                  errorValue = ValueHolder.current.value;
               } catch (IOException e) {
                  e.getMessage();
                  errorValue = ValueHolder.current.value;
               }

               results.add(Boolean.FALSE);
            }

            // A single failed account makes the whole result FALSE, and an empty account list
            // returns TRUE.
            if(results.contains(Boolean.FALSE)) {
               errorValue = ValueHolder.current.value;
               return Boolean.FALSE;
            }

            errorValue = ValueHolder.current.value;
            return Boolean.TRUE;
         } else {
            store.setUpdatedToV2Token(context, true);
            return Boolean.FALSE;
         }
      }
   }
}
