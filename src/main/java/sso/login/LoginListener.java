/*
 * Callbacks that report a login's success, or its failure with a code.
 */
package sso.login;

import java.util.EventListener;

public interface LoginListener extends EventListener {

    void onLoginSuccess();

    void onLoginError(String errorCode);
}
