/*
 * Runs a YCONNECT_LOGIN authorization. onPostCreate removes the currently stored account, if one
 * exists, and then calls finishWithResult(true, false, null) when hasNCookie finds no cookie. When
 * a cookie is found it starts an AuthorizationHandler with "none". Cancel and error both finish
 * with the same arguments, and the loading message is shown while the synchronization runs.
 */
package jp.co.weltalin.yconnect.sso;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import app.compat2.Formatter;

import app.account.AccountStore;

import app.account2.AuthorizationHandler;
import app.account2.SsoLoginActivity;

import app.util.ValueHolder;

import jp.co.weltalin.yconnect.YJLoginManager;

public class GetTokenAsyncTaskActivity extends SsoLoginActivity {
    @Override
    public SSOLoginTypeDetail getLoginTypeDetail() {
        return SSOLoginTypeDetail.YCONNECT_LOGIN;
    }

    @Override
    public String getLoadingMessage() {
        return "Example ID\nログイン情報の同期中";
    }

    @Override
    public void onCancel2() {
        finishWithResult(true, false, null);
    }

    @Override
    public void onError(YJLoginException yJLoginException) {
        finishWithResult(true, false, null);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        AccountStore instance = AccountStore.getInstance();
        Context applicationContext = getApplicationContext();
        String currentAccountId = instance.getCurrentAccountId(applicationContext);
        // TextUtils.isEmpty is true for both null and "", so neither value touches the store.
        if (!TextUtils.isEmpty(currentAccountId)) {
            // The account's session is cleared before the account itself is removed.
            instance.clearAccountSession(applicationContext, currentAccountId);
            instance.removeAccount(applicationContext, currentAccountId);
        }
        int level = YJLoginManager.DEBUG_LEVEL;
        if (!Formatter.hasNCookie(this)) {
            int value = ValueHolder.current.value;
            finishWithResult(true, false, null);
            return;
        }
        // The activity is passed as both of the first two handler arguments.
        new AuthorizationHandler(this, this, "none", SSOLoginTypeDetail.YCONNECT_LOGIN).authorize();
    }
}
