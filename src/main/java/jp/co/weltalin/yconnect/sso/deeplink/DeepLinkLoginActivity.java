/*
 * Logs in with an ID token delivered by a deep link, after comparing it with the account already
 * signed in. onPostCreate reads dlToken, snonce and isForce, and finishes at once if either string
 * is missing or empty or the token cannot be parsed. With no valid stored token, or a different
 * yid with force set, it starts the token loader; a different yid without force opens
 * ShowUserSelectViewActivity under request 200, and the same yid just finishes. The loader reports
 * to onLoginSuccess or onLoginError, and success continues into an AuthorizationHandler whose
 * outcome arrives in onError or onCancel2. Request 201 is the logout activity, and its return
 * always finishes this activity.
 */
package jp.co.weltalin.yconnect.sso.deeplink;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebView;

import app.account.AccountStore;

import app.analytics.AnalyticsTracker;
import app.analytics.StringPair;

import http.HttpCache;

import app.idtoken.IdTokenParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.weltalin.yconnect.YJLoginManager;
import jp.co.weltalin.yconnect.core.oidc.idtoken.IdTokenException;
import jp.co.weltalin.yconnect.core.ult.YConnectUlt;
import jp.co.weltalin.yconnect.sso.SSOLoginTypeDetail;
import jp.co.weltalin.yconnect.sso.YJLoginException;

import app.account2.AuthorizationHandler;
import app.account2.SsoLoginActivity;

import app.model.SharedData;

import app.sharedservice.FetchCallback;
import app.sharedservice.SharedDataFetcher;


import sso.login.LoginListener;
import sso.login.LoginLoaderCallbacks;

import androidx.loader.app.LoaderManager;

/**
 * ディープリンクで受け取ったトークンを利用してログインする為のActivity
 */
public class DeepLinkLoginActivity extends SsoLoginActivity implements LoginListener {
    /**
     * Read only during the first onPostCreate and not saved, so a recreated activity does not keep
     * it.
     */
    public boolean forceLogin;
    /**
     * Saved in onSaveInstanceState and restored on recreation because startTokenLoader reads both
     * when it builds the loader arguments.
     */
    public String dlToken, snonce;
    public String statusBarColor2;
    public YJLoginManager loginManager;
    public AnalyticsTracker loginTracker;
    /**
     * Stays null until login succeeds or interaction is required; onKeyUp reaches the
     * authorization web view through it.
     */
    public AuthorizationHandler authHandler;

    /**
     * デフォルトのローダーIDを指定します
     */
    public static final int DEFAULT_LOADER_ID = 0;

    @Override
    public SSOLoginTypeDetail getLoginTypeDetail() {
        return SSOLoginTypeDetail.DEEP_LINK_LOGIN;
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Read on every creation and forwarded unchanged to the user-selection screen.
        statusBarColor2 = getIntent().getStringExtra("StatusBarColor");

        loginManager = YJLoginManager.getInstance();
        loginTracker = new AnalyticsTracker(this, loginManager.getClientId());

        // The checks run only on first creation; after recreation only the token and nonce come
        // back from saved state, and no check or loader start is repeated.
        if (savedInstanceState == null) {
            Bundle bundle = getIntent().getExtras();
            dlToken = bundle.getString("dlToken");
            snonce = bundle.getString("snonce");
            forceLogin = bundle.getBoolean("isForce");
            // Example: a null snonce or an empty dlToken makes this false, and the activity
            // finishes with finishWithResult(true, false, null).
            boolean isValidParameter = dlToken != null && snonce != null
                && dlToken.length() != 0 && snonce.length() != 0;
            if (!isValidParameter) {
                finishWithResult(true, false, null);
                return;
            }

            AccountStore accountStore = AccountStore.getInstance();
            IdTokenParser currentIdToken =
                accountStore.getCurrentIdTokenObject(getApplicationContext());
            IdTokenParser deepLinkLoginIdToken;
            try {
                deepLinkLoginIdToken = new IdTokenParser(dlToken);
            } catch (IdTokenException e) {
                finishWithResult(true, false, null);
                return;
            }

            // Checked before the yid comparison below, which reads currentIdToken; without a valid
            // stored token the deep-link token is used to log in directly.
            if (!YJLoginManager.hasValidToken(this)) {
                loginTracker.sendEvent("compare", "none");
                startTokenLoader();

                return;
            }

            String targetYid = deepLinkLoginIdToken.yid;
            String currentYid = currentIdToken.yid;
            // The comparison ignores case, so "ABC" and "abc" count as the same user and the
            // activity finishes without logging in.
            if (!targetYid.equalsIgnoreCase(currentYid)) {
                if (!forceLogin) {
                    loginTracker.sendEvent("compare", "different");

                    String targetAliasName = deepLinkLoginIdToken.alias;

                    String currentAliasName = currentIdToken.alias;

                    // ユーザー選択画面表示前の準備
                    hideProgress();


                    // The page report is sent only when the manager has a notification object, and
                    // it lists the two link ids, dllogin and skip, that selectYid tracks later for
                    // the two choices.
                    if (loginManager.getNotification() != null) {
                        HashMap<String, String> slk =
                            YConnectUlt.createPageParams("select", YJLoginManager.hasValidToken(this));

                        HttpCache PL = new HttpCache("contents");
                        ((List) PL.slkPosList).add(new StringPair("dllogin", "0"));
                        ((List) PL.slkPosList).add(new StringPair("skip", "0"));

                        List<HttpCache> PL_list = new ArrayList<>();
                        PL_list.add(PL);

                        loginManager.getNotification().reportEvent(slk, PL_list);
                    }


                    // 現在ログインしているユーザーと遷移先ユーザーのidが違う場合は、ユーザー選択画面へ遷移する
                    Intent intent = new Intent(this, ShowUserSelectViewActivity.class);
                    intent.putExtra("customViewInfo", loginManager.getSelectYidViewInfo());
                    // The src extras describe the deep-link user and the dst extras the current
                    // user; the selection screen returns its choice with the yid under the
                    // matching key.
                    intent.putExtra("alias_src", targetAliasName);
                    intent.putExtra("yid_src", targetYid);
                    intent.putExtra("alias_dst", currentAliasName);
                    intent.putExtra("yid_dst", currentYid);
                    intent.putExtra("StatusBarColor", statusBarColor2);
                    startActivityForResult(intent, 200);
                } else {
                    loginTracker.sendEvent("force", "different");
                    startTokenLoader();
                }
            } else {
                loginTracker.sendEvent("compare", "same");
                finishWithResult(true, false, null);
            }
        } else {
            dlToken = savedInstanceState.getString("dlToken");
            snonce = savedInstanceState.getString("snonce");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("dlToken", dlToken);
        outState.putString("snonce", snonce);

        super.onSaveInstanceState(outState);
    }

    /**
     * Packs the deep-link token, nonce and client settings into the loader arguments, then starts
     * loader DEFAULT_LOADER_ID with LoginLoaderCallbacks, which report back to this activity as
     * its LoginListener. Since initLoader reuses an existing loader with the same id,
     * onLoginSuccess and onLoginError destroy it.
     */
    public final void startTokenLoader() {
        Bundle param = new Bundle();
        param.putString("idToken", dlToken);
        param.putString("snonce", snonce);
        param.putString("loginType", "deeplink");
        param.putString("redirectUri", loginManager.getCustomUriScheme());
        param.putString("clientId", loginManager.getClientId());
        param.putString("sdk", "6.7.2");
        param.putSerializable("loginTypeDetail",
            SSOLoginTypeDetail.DEEP_LINK_LOGIN);
        param.putInt("version", 2);
        Context context = getApplicationContext();
        LoginLoaderCallbacks callbacks = new LoginLoaderCallbacks(context, DeepLinkLoginActivity.this);
        LoaderManager.getInstance(this).initLoader(DEFAULT_LOADER_ID, param, callbacks);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode) {
            // Any return from the logout activity ends with finishWithResult(true, true, null),
            // whatever its result code.
            case 201:
                finishWithResult(true, true, null);
                break;
            case 200:
                // A cancel that still carries data counts as an error and leads to logout;
                // ShowUserSelectViewActivity returns RESULT_CANCELED with an empty bundle when its
                // HTML fails to load.
                if (resultCode == RESULT_CANCELED && data != null) {
                    loginTracker.sendEvent("select","error");
                    loginManager.launchLogoutActivity(this, 201);
                    return;
                }

                // No data means the selection screen closed without setting a result, so the
                // activity finishes with finishWithResult(false, false, null).
                if (data == null){
                    loginTracker.sendEvent("select", "back");
                    YJLoginManager.getInstance().getNotification();
                    // DeepLinkLoginActivityを終了する
                    finishWithResult(false, false, null);
                    return;
                }

                // Activityの戻り値から、ログイン後のアクションを取得する
                Bundle extras = data.getExtras();
                String nextAction = extras.getString("id");

                // "dst_alias" means the current user was kept and no new login happens; any other
                // id, such as "src_alias", switches to the deep-link user.
                if ("dst_alias".equals(nextAction)){
                    loginTracker.sendEvent("select","app");
                    String targetYid = extras.getString("yid_dst");
                    selectYid(targetYid,false,"contents","skip");

                    // ユーザー選択で継続を選択した場合にはDeepLinkLoginActivityを終了する
                    finishWithResult(true, false, null);
                    return;
                }

                loginTracker.sendEvent("select","web");
                String targetYid = extras.getString("yid_src");
                // [つづける]を選択した場合、選択されたidTokenを利用して認証を実施。新しいidTokenを取得する
                selectYid(targetYid,true,"contents","dllogin");
                // The progress was hidden before the selection screen opened, so it is shown again
                // while the loader logs in with the stored dlToken.
                showProgress();
                startTokenLoader();
                break;
        }
    }

    /**
     * ユーザー選択時の処理を実施する
     */
    public final boolean selectYid(String targetYid, boolean boothIndex, String r, String link){
        if (loginManager.getNotification() != null){
            loginManager.getNotification().trackEvent(r, link, "0");
        }
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Other keys get the default handling. The back key is consumed only once the
        // authorization web view exists: it steps back through the page history, or on the first
        // page starts the logout activity under request 201. Before then, false is returned and
        // nothing else happens.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyUp(keyCode, event);
        }

        WebView webView = null;
        if (authHandler != null) {
            webView = authHandler.getWebView();
        }
        if (webView == null) {
            return false;
        }
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            loginManager.launchLogoutActivity(this, 201);
        }
        return true;
    }


    /**
     * The loader is released before authorization starts. A non-empty snonce from the shared
     * data replaces the manager's extraValue first.
     */
    @Override
    public void onLoginSuccess() {
        LoaderManager.getInstance(this).destroyLoader(DEFAULT_LOADER_ID);
        SharedDataFetcher fetcher = new SharedDataFetcher(getApplicationContext());
        fetcher.start(new FetchCallback() {
            @Override
            public void onFetched(SharedData response) {
                if (response != null && !TextUtils.isEmpty(response.snonce)) {
                    loginManager.extraValue = response.snonce;
                }
                // Prompt "none" asks for authorization without user interaction; if the server
                // answers interaction_required, onError retries with an empty prompt.
                authHandler = new AuthorizationHandler(DeepLinkLoginActivity.this,
                    DeepLinkLoginActivity.this, "none", SSOLoginTypeDetail.DEEP_LINK_LOGIN);
                authHandler.authorize();
            }
        }, 0);
    }

    @Override
    public void onLoginError(String from) {
        // Destroying the loader here too lets a later startTokenLoader create a fresh loader with
        // new arguments.
        LoaderManager.getInstance(this).destroyLoader(DEFAULT_LOADER_ID);
        loginManager.launchLogoutActivity(this, 201);
    }

    @Override
    public void onError(YJLoginException error) {
        if ("interaction_required".equals(error.code)) {
            authHandler = new AuthorizationHandler(this, this, "",
                SSOLoginTypeDetail.DEEP_LINK_LOGIN);
            authHandler.authorize();
        } else {
            loginManager.launchLogoutActivity(this, 201);
        }
    }

    @Override
    public void onCancel2() {
        // A cancelled authorization finishes with the same arguments as a return from the logout
        // activity.
        finishWithResult(true, true, null);
    }

}
