/*
 * Switches the signed-in account to the given yid and reports the outcome through the view model's
 * result LiveData. run posts loading, then checks the yid, the stored ID token, the shared snonce
 * and the client ID in turn. It then builds a SWITCH_ACCOUNT SloginRequest and calls
 * switchAccount, which makes blocking network fetches. Each failed check and each thrown exception
 * ends as a posted error instead of success.
 */
package app.account2;

import app.acookie.LiveDataEvents;
import jp.co.weltalin.yconnect.YJLoginManager;
import jp.co.weltalin.yconnect.sso.SSOLoginTypeDetail;
import kotlin.Unit;
import kotlin.text.StringsKt;
import sso.login.SloginRequest;
import app.idtoken.IdTokenParser;

public final class SwitchAccountTask2 implements Runnable {
    public final String yid;
    public final SwitchAccountViewModel2 viewModel;

    public SwitchAccountTask2(SwitchAccountViewModel2 viewModel, String yid) {
        this.viewModel = viewModel;
        this.yid = yid;
    }

    @Override
    public final void run() {
        LiveDataEvents.postLoading(this.viewModel.resultLiveData);
        try {
            // A blank yid such as "  " fails here, before any stored data is read.
            if (this.yid == null || StringsKt.isBlank(this.yid)) {
                throw new Exception("yid is null or empty or consists solely of whitespace characters");
            } else {
                String idToken = viewModel.dataManager.getIdToken(viewModel.getApplication(), yid);
                if (idToken == null) {
                    throw new Exception("IdToken is null");
                } else {
                    String snonce = viewModel.dataManager.getSharedSnonce(viewModel.getApplication());
                    if (snonce == null) {
                        throw new Exception("snonce is null");
                    } else {
                        // Only the client ID is checked; the redirect URI is passed on even when
                        // null.
                        String redirectUri = viewModel.loginManager.getCustomUriScheme();
                        String clientId = viewModel.loginManager.getClientId();
                        if (clientId == null) {
                            throw new Exception("ClientId is null");
                        } else {
                            int sdkVersion = YJLoginManager.DEBUG_LEVEL;
                            // The algorithm version comes from parsing the stored ID token.
                            int algorithmVersion = new IdTokenParser(idToken).getVersion();
                            SloginRequest slogin = new SloginRequest(idToken, snonce, "suggest", redirectUri, clientId, "6.7.2", SSOLoginTypeDetail.SWITCH_ACCOUNT, algorithmVersion);
                            viewModel.switchAccount(yid, slogin);
                            LiveDataEvents.postSuccess(viewModel.resultLiveData, Unit.INSTANCE);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Catches every Exception, including SwitchAccountException and any
            // NumberFormatException from switchAccount, so run reports failures as posted errors
            // rather than throwing them.
            LiveDataEvents.postError(this.viewModel.resultLiveData, e);
        }
    }
}
