/*
 * Connects LoaderManager to a LoginListener. It rebuilds a SuggestLoginLoader from the Bundle keys
 * LoginLauncher writes, then maps the loader's string result to success or error.
 */
package sso.login;

import android.content.Context;
import android.os.Bundle;

import jp.co.weltalin.yconnect.sso.SSOLoginTypeDetail;

import androidx.loader.app.LoaderManager;

import androidx.loader.content.Loader;

public class LoginLoaderCallbacks implements LoaderManager.LoaderCallbacks {

    public Context context;
    public LoginListener listener;

    public LoginLoaderCallbacks(Context context, LoginListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public Loader<String> onCreateLoader(int id, Bundle args) {
        String idToken = args.getString("idToken");
        String snonce = args.getString("snonce");
        String loginType = args.getString("loginType");
        String redirectUri = args.getString("redirectUri");
        String clientId = args.getString("clientId");
        String sdk = args.getString("sdk");
        SSOLoginTypeDetail loginTypeDetail = (SSOLoginTypeDetail) args.get("loginTypeDetail");
        int version = args.getInt("version");

        return new SuggestLoginLoader(context, idToken, snonce, loginType, redirectUri, clientId, sdk, loginTypeDetail, version);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        String result = (String) data;
        // Only the exact string "success" counts. Any other result, including null from a failed
        // request, is passed on as the error code.
        if (result != null && result.equals("success")) {
            listener.onLoginSuccess();
        } else {
            listener.onLoginError(result);
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }
}
