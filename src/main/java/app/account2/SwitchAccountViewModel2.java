/*
 * Holds what an account switch needs: the account store, the login manager, a single-thread
 * executor and the result LiveData, which is exposed read-only as result. switchAccount resolves a
 * slogin location, then fetches URLs using the site's cookies. Only after both succeed does it
 * save the new current account and set the returned cookies, so any failure leaves the current
 * account unchanged. Each failure becomes a SwitchAccountException with a matching kind.
 */
package app.account2;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.account.AccountStore;
import app.session.Event;
import app.session.Result;
import app.compat2.Formatter;
import jp.co.weltalin.yconnect.YJLoginManager;
import jp.co.weltalin.yconnect.sso.SwitchAccountError;
import jp.co.weltalin.yconnect.sso.SwitchAccountException;
import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;
import sso.login.SloginRequest;

public final class SwitchAccountViewModel2 extends AndroidViewModel {
    public final AccountStore dataManager;
    public final YJLoginManager loginManager;
    public final Executor executor;
    public final MutableLiveData<Event<Result<Unit>>> resultLiveData;
    public final LiveData<Event<Result<Unit>>> result;
    public static final Companion Companion = new Companion(null);
    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {}
    }

    public SwitchAccountViewModel2(Application app) {
        super(app);
        resultLiveData = new MutableLiveData<>();
        result = this.resultLiveData;
        ExecutorService newSingleThreadExecutor = Executors.newSingleThreadExecutor();
        this.executor = newSingleThreadExecutor;
        AccountStore companion = AccountStore.getInstance();
        this.dataManager = companion;
        YJLoginManager instance = YJLoginManager.getInstance();
        this.loginManager = instance;
    }

    /**
     * Blocks on network calls, so callers run it off the main thread.
     */
    public final void switchAccount(String yid, SloginRequest slogin) throws SwitchAccountException {
        String sloginLocation;
        try {
            // An IOException from either fetch becomes NETWORK_ERROR, and an empty answer becomes
            // SYSTEM_SERVER_ERROR.
            sloginLocation = slogin.fetchSloginLocation();
        } catch (IOException e) {
            throw new SwitchAccountException(SwitchAccountError.NETWORK_ERROR);
        }
        if (sloginLocation == null || sloginLocation.length() == 0) {
            throw new SwitchAccountException(SwitchAccountError.SYSTEM_SERVER_ERROR);
        }
        SloginRequest sloginRequest = slogin;
        // For an error location, an auth code below 11000 asks for relogin: "10500" gives
        // NEED_RELOGIN_ERROR, while "12000" or no code gives SYSTEM_SERVER_ERROR. A non-numeric
        // code makes parseInt throw NumberFormatException.
        if (sloginRequest.isErrorUrl(sloginLocation)) {
            String extractAuthCode = sloginRequest.extractAuthCode(sloginLocation);
            if (extractAuthCode != null && Integer.parseInt(extractAuthCode) < 11000) {
                throw new SwitchAccountException(SwitchAccountError.NEED_RELOGIN_ERROR);
            }
            throw new SwitchAccountException(SwitchAccountError.SYSTEM_SERVER_ERROR);
        }
        String cookies = Formatter.getSiteCookies(getApplication());
        List<String> cookies2;
        try {
            cookies2 = slogin.fetchUrlsWithCookie(sloginLocation, cookies);
        } catch (IOException e2) {
            throw new SwitchAccountException(SwitchAccountError.NETWORK_ERROR);
        }
        if (cookies2 == null || cookies2.isEmpty()) {
            throw new SwitchAccountException(SwitchAccountError.SYSTEM_SERVER_ERROR);
        }
        // Saved only after every check has passed, just before the cookies are set.
        AccountStore.getInstance().saveCurrentAccountId(getApplication(), yid);
        Formatter.setCookies(getApplication(), cookies2);
    }

    /**
     * Shuts the executor down when the view model is cleared; tasks already submitted still run,
     * and new ones are refused.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        ((ExecutorService) executor).shutdown();
    }
}
