package tokenupdate;

import jp.co.weltalin.yconnect.sso.YJLoginException;

/**
 * The screen a token update reports to.
 */
public interface UpdateListener {
    void onCancel2();

    void onError(YJLoginException e);
}
