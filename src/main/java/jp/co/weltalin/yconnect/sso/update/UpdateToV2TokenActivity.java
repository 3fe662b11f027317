/*
 * Runs a token update over every stored account as an SsoLoginActivity of type
 * UPDATE_ZERO_TAP_LOGIN. onCreate turns the stored account ids into an update list with
 * UpdateUtils and hands it to a loader. The loader's UpdateCallbacks report back through this
 * activity as UpdateListener, whose cancel and error handlers do nothing here.
 */
package jp.co.weltalin.yconnect.sso.update;

import android.os.Bundle;

import app.account.AccountStore;
import app.account2.SsoLoginActivity;
import app.update.UpdateCallbacks;
import tokenupdate.UpdateListener;
import tokenupdate.UpdateUtils;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.yconnect.sso.SSOLoginTypeDetail;
import jp.co.weltalin.yconnect.sso.YJLoginException;

import app.util.ValueHolder;

import androidx.loader.app.LoaderManager;

public class UpdateToV2TokenActivity extends SsoLoginActivity implements UpdateListener {
	public AccountStore accountManager;

	/* Overridden Method */
	@Override
	public SSOLoginTypeDetail getLoginTypeDetail() {
		return SSOLoginTypeDetail.UPDATE_ZERO_TAP_LOGIN;
	}

	/* Activity's Life Cycle */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		int value = ValueHolder.current.value;

		this.accountManager = AccountStore.getInstance();
		List<String> accounts = this.accountManager.getAccountIdList(getApplicationContext());

		Bundle args = new Bundle();
		args.putStringArrayList("updateList", UpdateUtils.buildUpdateList(getApplicationContext(), accounts));
		// Loader id 0 with the list under "updateList"; initLoader reuses an existing loader with
		// that id after recreation instead of starting a second update.
		LoaderManager.getInstance(this).initLoader(0, args, new UpdateCallbacks(this, this));
	}

    /* UpdateListener */
    @Override
    public void onCancel2() {
    }

    @Override
    public void onError(YJLoginException e) {
    }

}
