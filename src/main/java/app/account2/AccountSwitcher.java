/*
 * Renews the web session cookies for the account that is signed in through the login SDK.
 * switchAccount checks the SDK's login state and gathers the current user's ID token, the shared
 * snonce, the custom URI scheme and the client ID, then builds a SloginRequest from them.
 * updateCookies asks that request for a redirect location, exchanges the location plus the app's
 * current site cookies for a list of cookie strings, and stores that list. Every failure surfaces
 * as an IssueCookieException whose IssueCookieError names the step that failed. The account store
 * and the login manager are fetched once, when the class loads, and every call shares them.
 */
package app.account2;

import android.content.Context;

import java.io.IOException;
import java.util.List;

import app.account.AccountStore;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;
import jp.co.weltalin.yconnect.YJLoginManager;
import jp.co.weltalin.yconnect.core.oidc.idtoken.IdTokenException;
import jp.co.weltalin.yconnect.sso.IssueCookieError;
import jp.co.weltalin.yconnect.sso.IssueCookieException;
import jp.co.weltalin.yconnect.sso.SSOLoginTypeDetail;
import sso.login.SloginRequest;
import app.idtoken.IdTokenParser;

public final class AccountSwitcher {
    public static final Companion Companion = new Companion(null);

    /**
     * Set once in the static initializer below; every Companion call reads these two fields
     * instead of looking up the singletons again.
     */
    public static final AccountStore dataManager;
    public static final YJLoginManager loginManager;

    static {
        final AccountStore dataManagerInstance = AccountStore.getInstance();
        Intrinsics.checkNotNullExpressionValue(dataManagerInstance, "DataManager.getInstance()");
        dataManager = dataManagerInstance;

        final YJLoginManager loginManagerInstance = YJLoginManager.getInstance();
        Intrinsics.checkNotNullExpressionValue(loginManagerInstance, "YJLoginManager.getInstance()");
        loginManager = loginManagerInstance;
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }

        /**
         * The steps run in a fixed order because each one uses the previous result: the location
         * fetched first is checked for an error URL and then passed to the cookie exchange.
         * setCookies is reached only after every check passes, so a thrown exception means this
         * method stored nothing.
         */
        public final void updateCookies(final Context context, final SloginRequest sloginRequest) throws IssueCookieException {
            final String sloginLocation;

            try {
                sloginLocation = sloginRequest.fetchSloginLocation();
            } catch (final IOException e) {
                throw new IssueCookieException(IssueCookieError.NETWORK_ERROR);
            }

            if (sloginLocation == null || sloginLocation.length() == 0) {
                throw new IssueCookieException(IssueCookieError.SYSTEM_SERVER_ERROR);
            }

            // An error URL ends the exchange here, and the auth code inside it picks the error.
            // For example, a code of 10500 parses below 11000 and gives NEED_RELOGIN_ERROR, while
            // 11000, any higher value or a missing code gives SYSTEM_SERVER_ERROR.
            if (sloginRequest.isErrorUrl(sloginLocation)) {
                final String authCode = sloginRequest.extractAuthCode(sloginLocation);
                if (authCode == null || Integer.parseInt(authCode) >= 11000) {
                    throw new IssueCookieException(IssueCookieError.SYSTEM_SERVER_ERROR);
                }

                throw new IssueCookieException(IssueCookieError.NEED_RELOGIN_ERROR);
            }

            // The app's current site cookies are sent with the location in the exchange. The
            // returned list goes to setCookies only after it is checked to be non-empty.
            final String cookieHeader = app.compat2.Formatter.getSiteCookies(context);

            final List<String> fetchUrlsWithCookie;
            try {
                fetchUrlsWithCookie = sloginRequest.fetchUrlsWithCookie(sloginLocation, cookieHeader);
            } catch (final IOException e) {
                throw new IssueCookieException(IssueCookieError.NETWORK_ERROR);
            }

            if (fetchUrlsWithCookie == null || fetchUrlsWithCookie.isEmpty()) {
                throw new IssueCookieException(IssueCookieError.SYSTEM_SERVER_ERROR);
            }

            app.compat2.Formatter.setCookies(context, fetchUrlsWithCookie);
        }

        /**
         * Synchronized on the single shared Companion instance, so concurrent switches from any
         * caller run one at a time. An invalid login fails at once. When isLoginEnabled reports
         * true, the method returns without doing anything. Only otherwise does it collect the
         * request inputs, with a distinct error for whichever of user ID, ID token, snonce, URI
         * scheme or client ID is null.
         */
        public final synchronized void switchAccount(final Context context) throws IdTokenException, IssueCookieException {
            if (!YJLoginManager.isLoginValid(context))
            {
                throw new IssueCookieException(IssueCookieError.NATIVE_LOGGED_OUT_ERROR);
            }

            if (!YJLoginManager.isLoginEnabled(context))
            {
                final String currentUserId = loginManager.getCurrentUserId(context);
                if (currentUserId == null) {
                    throw new IssueCookieException(IssueCookieError.INVALID_YID_ERROR);
                } else {
                    final String sharedIdToken = dataManager.getIdToken(context, currentUserId);
                    if (sharedIdToken == null) {
                        throw new IssueCookieException(IssueCookieError.INVALID_IDTOKEN_ERROR);
                    } else {
                        String sharedSNonce = dataManager.getSharedSnonce(context);
                        if (sharedSNonce == null) {
                            throw new IssueCookieException(IssueCookieError.INVALID_SNONCE_ERROR);
                        } else {
                            final String customUriScheme = loginManager.getCustomUriScheme();
                            if (customUriScheme == null) {
                                throw new IssueCookieException(IssueCookieError.INVALID_CUSTOM_URI_SCHEME_ERROR);
                            } else {
                                String clientId = loginManager.getClientId();
                                if (clientId == null) {
                                    throw new IssueCookieException(IssueCookieError.INVALID_CLIENT_ID_ERROR);
                                } else {
                                    final String currentVersionName = "6.7.2";

                                    // The version passed to the request is read from the stored ID
                                    // token itself, not from the login manager's settings.
                                    final int clientIdVersion = new IdTokenParser(sharedIdToken).getVersion();

                                    this.updateCookies(context, new SloginRequest(sharedIdToken, sharedSNonce, "suggest", customUriScheme, clientId, currentVersionName, SSOLoginTypeDetail.SWITCH_ACCOUNT, clientIdVersion));
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
