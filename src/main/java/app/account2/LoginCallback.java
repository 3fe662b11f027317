/*
 * Callbacks through which AuthorizationHandler reports progress visibility, errors, a service URL
 * or a cancel.
 */
package app.account2;

import jp.co.weltalin.yconnect.sso.YJLoginException;

public interface LoginCallback {
    void onServiceUrl(String url);

    void onHideProgress();

    void onError(YJLoginException exception);

    void onCancel2();

    void onShowProgress();
}
