/*
 * Starts the suggest login. It packs the ID token and client settings into a Bundle and starts
 * loader 1, whose callbacks report back to this object, which forwards the outcome to the caller's
 * listener. On an error with a numeric code below 11000 it first runs SharedDataBinder and reports
 * only when that completes. The listener is cleared after each report, so it must be set again
 * before another start.
 */
package sso.login;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import app.sharedservice.CompletionListener;
import app.sharedservice.SharedDataBinder;

import app.idtoken.IdTokenParser;

import jp.co.weltalin.yconnect.YJLoginManager;
import jp.co.weltalin.yconnect.core.oidc.idtoken.IdTokenException;
import jp.co.weltalin.yconnect.sso.SSOLoginTypeDetail;

import androidx.loader.app.LoaderManager;

public class LoginLauncher implements LoginListener {

    public Context mContext;
    public LoginListener listener;

    @Override
    public void onLoginSuccess() {
        if (listener != null) {
            listener.onLoginSuccess();
        }
        listener = null;
    }

    @Override
    public void onLoginError(final String errorCode) {
        // For example, "10500" runs the binder first, while "11000", "abc" or null report at once.
        // Either way the listener receives a null code.
        if (errorCode != null && isCodeBelow11000(errorCode)) {
            SharedDataBinder binder = new SharedDataBinder(mContext);
            binder.start(new CompletionListener() {
                @Override
                public void onComplete() {
                    if (listener != null) {
                        listener.onLoginError(null);
                        listener = null;
                    }
                }
            });
        } else {
            if (listener != null) {
                listener.onLoginError(null);
                listener = null;
            }
        }
    }

    public static boolean isCodeBelow11000(String code) {
        try {
            return Integer.parseInt(code) < 11000;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public void startSuggestLogin(FragmentActivity fragment, String idToken, String snonce,
                                  SSOLoginTypeDetail loginTypeDetail) {
        String loginType = "suggest";
        // This application context is what onLoginError later hands to SharedDataBinder.
        mContext = fragment.getApplicationContext();
        YJLoginManager ylm = YJLoginManager.getInstance();

        Bundle args = new Bundle();
        args.putString("idToken", idToken);
        args.putString("snonce", snonce);
        args.putString("loginType", loginType);
        args.putString("redirectUri", ylm.getCustomUriScheme());
        args.putString("clientId", ylm.getClientId());
        args.putString("sdk", "6.7.2");
        args.putSerializable("loginTypeDetail", loginTypeDetail);

        try {
            IdTokenParser idTokenParser = new IdTokenParser(idToken);
            args.putInt("version", idTokenParser.getVersion());
        } catch (IdTokenException e) {
            // A token that cannot be parsed reports an error, yet the loader still starts. With no
            // version key the loader reads 0, which selects the v2 slogin URL.
            onLoginError(null);
        }

        LoginLoaderCallbacks callbacks = new LoginLoaderCallbacks(fragment, this);
        LoaderManager loaderManager = LoaderManager.getInstance(fragment);
        // initLoader reuses an existing loader with id 1, and its earlier arguments, instead of
        // creating a new one.
        loaderManager.initLoader(1, args, callbacks);
    }

}
