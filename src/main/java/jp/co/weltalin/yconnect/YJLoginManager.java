package jp.co.weltalin.yconnect;

import app.acookie.StringLookup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;

import app.account.AccountStore;

import app.prefs.CommonSecretPrefs;

import app.prefs.ScopedSecretPrefs;

import app.crypto.CipherUtils;

import crypto.StateGenerator;

import time.Coroutines;

import app.compat2.Formatter;

import app.keystore.SecureCipher;

import app.keystore.CipherFactory;

import app.account2.LoginTracker;
import app.account2.DateTimeUtils;

import fido.LocalAuthPromotionOptions;

import app.session.LogoutHandler;

import tokenupdate.UpdateUtils;

import app.analytics.AnalyticsTracker;

import app.util.BitmapUtils;

import app.util.ValueHolder;

import logout.LogoutCallback;

import logout.LogoutExecutor;

import java.io.IOException;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import jp.co.weltalin.yconnect.core.api.ApiClientException;
import jp.co.weltalin.yconnect.core.http.HttpHeaders;
import jp.co.weltalin.yconnect.core.oauth2.RefreshTokenException;
import jp.co.weltalin.yconnect.core.oidc.UserInfoObject;
import jp.co.weltalin.yconnect.security.keystore.YConnectSecureException;
import jp.co.weltalin.yconnect.sso.CustomizeViewInfo;
import jp.co.weltalin.yconnect.sso.OneTapLoginViewActivity;
import jp.co.weltalin.yconnect.sso.YJLoginException;
import jp.co.weltalin.yconnect.sso.logout.LogoutInvisibleActivity;

import api.ApiClient;

import oauth.RefreshTokenRequest;

import oauth.Token;

import org.json.JSONException;
import org.json.JSONObject;

import userinfo.UserInfoRequest;

import app.idtoken.IdTokenParser;

public class YJLoginManager {
    public static final int DEBUG_LEVEL = 0;
    private static final String TAG = YJLoginManager.class.getSimpleName();

    private static final String VERSION = "6.7.2";
    private static final String NON_LOGIN_PROFILE_PICTURE_URL = "http://i.yimg.jp/images/account/sp/img/display_name/user/512/00.png";

    private static YJLoginManager instance;
    /**
     * Shared by the whole process. It is read and set only inside the synchronized initialize.
     */
    private static Boolean sdkInitialized = false;

    private String clientId;
    private String customUriScheme;
    private boolean notifyLogin;
    private boolean carrierLogin;
    private boolean enableChromeZeroTapLogin;
    private LocalAuthPromotionOptions localAuthenticationPromotionOptions;
    private LoginTracker notification;
    private String scope;

    private final String COLOR_CHECK = "#[0-9A-Fa-f]{8}";

    private final List<Object> refreshTokenListenerList = new LinkedList<>();
    private final Object mLockObj = new Object();
    private boolean isRefreshTokenRunning = false;
    private CustomizeViewInfo promotionViewInfo;
    public String extraLabel;
    private CustomizeViewInfo selectYidViewInfo;
    public String extraValue;

    private YJLoginManager() {}

    public static synchronized YJLoginManager getInstance() {
        if (instance == null) {
            instance = new YJLoginManager();
        }

        return instance;
    }

    /**
     * Checks whether valid local authorization information exists and login is enabled.
     *
     * @param context Context
     * @return true if the user is logged in, false otherwise
     */
    public static boolean isLoginEnabled(Context context) {
        context = context.getApplicationContext();
        if (hasValidToken(context) && Formatter.hasNCookie(context)) {
            int errorCode = ValueHolder.current.value;
            return true;
        }

        int errorCode = ValueHolder.current.value;
        return false;
    }

    /**
     * Checks whether valid local authorization information exists.
     *
     * @param context Context
     * @return true if the authorization information is valid, false otherwise
     */
    public static boolean isLoginValid(Context context) {
        context = context.getApplicationContext();
        if (hasValidToken(context)) {
            int errorCode = ValueHolder.current.value;
            return true;
        }

        int errorCode = ValueHolder.current.value;
        return false;
    }

    /**
     * Checks whether a local ID token exists and has not expired.
     *
     * @param context Context
     * @return true if a non-expired ID token exists, false otherwise
     */
    public static boolean hasValidToken(Context context) {
        context = context.getApplicationContext();

        IdTokenParser tokenObject = AccountStore.getInstance().getCurrentIdTokenObject(context);
        long nowTime = Coroutines.currentTimeSeconds();

        // A missing ID token means there is no authorization information.
        boolean result = tokenObject != null
                && !DateTimeUtils.isExpired(context, nowTime);
        return result;
    }

    /**
     * Checks whether the locally stored access_token has passed its expiration time.
     *
     * @param context Context
     * @return True: The access_token is expired, false: The access_token is not expired or does not exist.
     */
    public boolean isAccessTokenExpired(Context context) {
        context = context.getApplicationContext();

        int errorCode = ValueHolder.current.value;

        Token accessToken = AccountStore.getInstance().getCurrentAccessToken(context);
        boolean result = false;
        if (accessToken != null) {
            long nowTime = Coroutines.currentTimeSeconds();
            int time = ValueHolder.current.value;

            // Expired only when expiresAt is strictly before now. expiresAt=1000 and now=1000 is
            // not expired, now=1001 is. With no stored token, the result is false.
            boolean expired = (accessToken.expiresAt - nowTime) < 0;
            if (expired) {
                result = true;
            }
        }

        return result;
    }

    private void setClientId(String clientId) {
        this.clientId = clientId;
    }

    private void setCustomUriScheme(String customUriScheme) {
        this.customUriScheme = customUriScheme;
    }

    private void setPromotionView(final Intent intent) {
        intent.putExtra("customViewInfo", promotionViewInfo);
    }

    /**
     * Checks whether the stored token data has to be updated to the current format.
     * Stored data older than the supported version is deleted and an exception is thrown.
     *
     * @param context context
     * @return true if stored tokens still need to be updated
     * @throws YJLoginException If the stored data could not be updated.
     */
    public boolean needsTokenUpdate(Context context) throws YJLoginException {
        Context applicationContext = context.getApplicationContext();
        AccountStore accountStore = AccountStore.getInstance();
        // commonPrefs is created lazily, so each use checks it for null first.
        if (accountStore.store == null) {
            accountStore.store = new CommonSecretPrefs(applicationContext);
        }
        // Once this flag is set, the version check below never runs again.
        if (accountStore.store.prefs.getBoolean("updated_to_v2_token", false)) {
            return false;
        }
        if (accountStore.store == null) {
            accountStore.store = new CommonSecretPrefs(applicationContext);
        }
        int version = accountStore.store.getMigrationVersion();
        if (accountStore.store == null) {
            accountStore.store = new CommonSecretPrefs(applicationContext);
        }
        // Stored data below version 6 is not converted. Legacy data, every account's scoped prefs,
        // the common prefs and the cache are all wiped, and the caller gets an exception instead
        // of a return value.
        if (version < 6) {
            // Data is too old to be converted: delete everything stored.
            synchronized (accountStore) {
                accountStore.clearAllAccounts(context);
                List<String> accountIds = accountStore.getAccountIdList(context);
                if (!BitmapUtils.isListEmpty(accountIds)) {
                    for (String accountId : accountIds) {
                        String prefsName = accountStore.getOrCreateAccountKey(context, accountId);
                        new ScopedSecretPrefs(context, prefsName, 2).removeKeys();
                    }
                }
                if (accountStore.store == null) {
                    accountStore.store = new CommonSecretPrefs(context);
                }
                accountStore.store.clearAll();
            }
            // Dropped so later reads cannot return entries that were just wiped.
            accountStore.secretKey = null;
            throw new YJLoginException("update_error", "failed to update DataManager.");
        }
        // With no accounts left after filtering there is nothing to update, so the flag is stored
        // and later calls return at the check above. Otherwise the flag stays unset and this check
        // repeats on every call.
        if (BitmapUtils.isListEmpty(UpdateUtils.buildUpdateList(applicationContext, accountStore.getAccountIdList(context)))) {
            int errorCode = ValueHolder.current.value;
            accountStore.setUpdatedToV2Token(applicationContext, true);
            return false;
        }
        return true;
    }

    public boolean getCarrierLogin() {
        return carrierLogin;
    }

    public String getClientId() {
        return clientId;
    }

    public String getCustomUriScheme() {
        return customUriScheme;
    }

    public boolean getEnableChromeZeroTapLogin() {
        return enableChromeZeroTapLogin;
    }

    public LocalAuthPromotionOptions getLocalAuthenticationPromotionOptions() {
        return localAuthenticationPromotionOptions;
    }

    public LoginTracker getNotification() {
        return notification;
    }

    public LiveData<Map<String, Object>> getLiveData() {
        // notification is null until initialize has run, so calling this earlier throws.
        LiveData<Map<String, Object>> result = notification.loginEvents;
        return result;
    }

    public boolean getNotifyLogin() {
        return notifyLogin;
    }

    public String getScope() {
        return scope;
    }

    public CustomizeViewInfo getSelectYidViewInfo() {
        return selectYidViewInfo;
    }

    /**
     * Initializes the YJLoginManager.
     *
     * @param context     Android Context
     * @param clientIdObj Application ID
     * @param customUri   Custom URI scheme
     */
    public synchronized void initialize(Context context, String clientIdObj, String customUri) {
        Context applicationContext = context.getApplicationContext();
        // The client id and URI scheme are replaced on every call, but everything below runs only
        // once per process, because sdkInitialized is static.
        YJLoginManager.getInstance().setClientId(clientIdObj);
        YJLoginManager.getInstance().setCustomUriScheme(customUri);
        if (sdkInitialized) {
            return;
        }
        // Default scope is "openid profile". A later initialize call does not reset it.
        YJLoginManager.getInstance().setScope("openid", "profile");
        notifyLogin = true;
        carrierLogin = true;
        enableChromeZeroTapLogin = false;
        localAuthenticationPromotionOptions = new LocalAuthPromotionOptions(false, 0);
        notification = new LoginTracker();
        // The flag is set before storage migration, so a later initialize call does not repeat the
        // migration.
        sdkInitialized = true;
        AccountStore accountStore = AccountStore.getInstance();
        accountStore.migrateIfNeeded(applicationContext);
        // Keystore migration runs only on API 23 and above and only when not already done. It runs
        // on its own thread, so initialize returns before it finishes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !accountStore.isKeystoreMigrated(context)) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    long start = SystemClock.elapsedRealtime();
                    CipherFactory.create(context);
                    long end = SystemClock.elapsedRealtime();
                    YJLoginManager.getTag();
                    int time = ValueHolder.current.value;
                    AccountStore store = AccountStore.getInstance();
                    SecureCipher keyStoreKey = CipherFactory.create(context);
                    byte[] secretKey = store.getSecretKey(context);
                    String encryptedKey;
                    try {
                        // The app secret key is wrapped with the keystore key.
                        encryptedKey = CipherUtils.wrapKey(secretKey, keyStoreKey);
                    } catch (YConnectSecureException e) {
                        int errorCode = ValueHolder.current.value;
                        String currentClientId = YJLoginManager.getInstance().getClientId();
                        // The failure is reported only when a client id is set.
                        if (!TextUtils.isEmpty(currentClientId)) {
                            new AnalyticsTracker(context, currentClientId).sendEvent("encryptLocaleKey_error", e.getMessage());
                        }
                        if (store.store == null) {
                            store.store = new CommonSecretPrefs(context);
                        }
                        SharedPreferences.Editor editor = store.store.prefs.edit();
                        // On failure the wrapped-key entry is removed, and keystore_migrated is
                        // not written.
                        editor.remove("6523e58bc0eec42c31b9635d5e0dfc23b6d119b73e633bf3a5284c79bb4a1ede");
                        editor.apply();
                        return;
                    }
                    if (store.store == null) {
                        store.store = new CommonSecretPrefs(context);
                    }
                    // The wrapped key and the migrated flag go through one editor, so they are
                    // applied together.
                    SharedPreferences.Editor editor = store.store.prefs.edit();
                    editor.putString("6523e58bc0eec42c31b9635d5e0dfc23b6d119b73e633bf3a5284c79bb4a1ede", encryptedKey);
                    editor.putBoolean("keystore_migrated", true);
                    editor.apply();
                    int errorCode = ValueHolder.current.value;
                }
            });
            // A per-thread handler replaces the default one, so any other exception in the thread
            // is reported here, the thread ends, and the process is not terminated by it.
            thread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread t, Throwable e) {
                    AnalyticsTracker analyticsTracker = new AnalyticsTracker(context, getClientId());
                    analyticsTracker.sendEvent("YCSecure", "error:encrypt SecretKey");
                }
            });
            thread.start();
        }
    }

    /**
     * This method returns the cached Access Token.
     *
     * @param context Android Context
     * @return Access Token, or null if there is none.
     */
    public String getAccessToken(Context context) {
        context = context.getApplicationContext();

        // The stored token is returned without any expiry check. getValidAccessToken refreshes
        // when needed.
        Token accountToken = AccountStore.getInstance().getCurrentAccessToken(context);
        String accessToken = accountToken != null ? accountToken.accessToken : null;
        return accessToken;
    }

    /**
     * This method returns the cached ID Token.
     *
     * @param context Android Context
     * @return ID Token, or null if there is none.
     */
    public String getIdToken(Context context) {
        context = context.getApplicationContext();

        String idToken = AccountStore.getInstance().getCurrentIdToken(context);
        return idToken;
    }

    /**
     * This method returns the cached Refresh Token.
     *
     * @param context Android Context
     * @return Refresh Token, or null if there is none.
     */
    public String getRefreshToken(Context context) {
        context = context.getApplicationContext();

        // Read from the same stored Token as the access token. The result is null when there is
        // none.
        Token accountToken = AccountStore.getInstance().getCurrentAccessToken(context);
        String refreshToken = accountToken != null ? accountToken.refreshToken : null;
        return refreshToken;
    }

    /**
     * Returns the user ID of the currently logged in user.
     *
     * @param context Android Context
     * @return user ID, or null if no user is logged in.
     */
    public String getCurrentUserId(Context context) {
        context = context.getApplicationContext();

        String currentUserId = AccountStore.getInstance().getCurrentAccountId(context);
        return currentUserId;
    }

    /**
     * Starts the LogoutInvisibleActivity to log out the currently logged in user.
     *
     * @param activity     Activity that starts the LogoutInvisibleActivity.
     * @param activityCode request code passed to startActivityForResult.
     */
    public void launchLogoutActivity(Activity activity, int activityCode) {
        activity.startActivityForResult(
                new Intent(activity.getApplicationContext(), LogoutInvisibleActivity.class), activityCode);
    }

    /**
     * Log out the user.
     * If the user to be logged out is the currently logged in user, the logout is run through the logout executor;
     * otherwise the stored data of that account is removed.
     *
     * @param context   Android Context class
     * @param accountId user ID of the user to log out.
     * @param callback  Callback to receive the logout result.
     */
    public void logoutUser(Context context, String accountId, LogoutCallback callback) {
        Context applicationContext = context.getApplicationContext();
        AccountStore accountStore = AccountStore.getInstance();
        // The current-account match ignores case. accountId must not be null, or this line throws.
        boolean result = accountId.equalsIgnoreCase(accountStore.getCurrentAccountId(applicationContext));
        if (!result) {
            accountStore = AccountStore.getInstance();
            List<String> listOfAccount = accountStore.getAccountIdList(context);
            boolean accountFound = StringLookup.findIgnoreCase(listOfAccount, accountId) != null;
            if (accountFound) {
                // A non-current account is removed directly: its session is cleared first, then
                // the account, and the callback runs synchronously on this thread.
                accountStore.clearAccountSession(applicationContext, accountId);
                accountStore.removeAccount(context, accountId);
                callback.onLogoutSuccess();
            } else {
                int errorCode = ValueHolder.current.value;
                callback.onLogoutFailure();
            }

            return;
        }
        // Only the current account goes through the logout executor.
        LogoutExecutor.run(applicationContext, new LogoutHandler(this, accountStore, applicationContext, accountId, context, callback), false);
    }

    /**
     * Returns a valid Access Token of the current user, refreshing it if needed.
     *
     * @param context Android Context
     * @return a valid Access Token, or null if there is no current user.
     */
    public String getValidAccessToken(Context context) throws RefreshTokenException {
        // Uses the current account and never forces a refresh. It returns null when no account is
        // current.
        synchronized (this) {
            context = context.getApplicationContext();

            String accountId = AccountStore.getInstance().getCurrentAccountId(context);
            if (accountId == null) {
                int errorCode = ValueHolder.current.value;
                return null;
            }

            String refreshedToken;
            // Java monitors are reentrant, so taking this lock again here and in the synchronized
            // refreshAccessToken does not block the thread that already holds it.
            synchronized (this) {
                refreshedToken = refreshAccessToken(context, accountId, false);
            }

            return refreshedToken;
        }
    }

    /**
     * Returns a valid Access Token of the given account.
     * The token is refreshed when it expires within an hour or when force is true.
     *
     * @param context   Android Context
     * @param accountId user ID of the account.
     * @param force     refresh even if the stored token is still valid.
     * @return a valid Access Token, or null if the account has no token.
     */
    public synchronized String refreshAccessToken(Context context, String accountId, boolean force) {
        try {
            context = context.getApplicationContext();
            String tag = YJLoginManager.this.TAG;

            int errorCode = ValueHolder.current.value;
            AccountStore accountStore = AccountStore.getInstance();
            // An empty id, an account not in the list, or an account without a token all return
            // null without a network call.
            if (TextUtils.isEmpty(accountId)) {
                int errorCode2 = ValueHolder.current.value;
                return null;
            }

            List<String> list = accountStore.getAccountIdList(context);
            if (list != null && list.contains(accountId)) {
                Token accountToken = accountStore.getAccessToken(context, accountId);
                if (accountToken == null) {
                    return null;
                }

                if (!force) {
                    int timeUnit = ValueHolder.current.value;
                    long now = Coroutines.currentTimeSeconds();
                    // The stored token is reused only if it is still valid at least 3600 s from
                    // now. With now=10000, expiresAt=13600 gives 0 and the token is returned;
                    // 13599 gives -1 and the token is refreshed. force skips this check.
                    long time = accountToken.expiresAt - (now + 3600);
                    int errorCode3 = ValueHolder.current.value;
                    if (time >= 0) {
                        return accountToken.accessToken;
                    }
                }

                // Uses the stored refresh token and the client id from initialize. clientId stays
                // null until initialize has run.
                RefreshTokenRequest tokenRequest = new RefreshTokenRequest(context, "https://yjapp.auth.login.weltalin.co.jp/yconnect/v2/token", accountToken.refreshToken, clientId, VERSION);
                tokenRequest.refresh();
                long idTokenExpiry = tokenRequest.expiresIn;
                Token token = tokenRequest.refreshedToken;
                // If this check reports expiry, the exception is thrown before anything is stored,
                // so the old token entry remains.
                if (DateTimeUtils.isExpired(context, idTokenExpiry)) {
                    int errorCode4 = ValueHolder.current.value;
                    RefreshTokenException exception = new RefreshTokenException(
                            "expired_idToken",
                            "IdToken is expired. [be thrown by " + tag + "]",
                            "702");
                    throw exception;
                }

                // The refreshed token's expiresAt is added to the current epoch seconds, so here
                // it is a lifetime, not a timestamp. The stored expiry is set 60 s early: a
                // lifetime of 3600 at now=10000 stores 13540.
                long newExpiry = (new Date().getTime()) / 1000 + token.expiresAt - (60);
                String newAccessToken = token.accessToken;
                // Same monitor as the wipe in needsTokenUpdate and saveUserInfo, so this write
                // does not interleave with them.
                synchronized (accountStore) {
                    if (TextUtils.isEmpty(accountId)) {
                        int errorCode6 = ValueHolder.current.value;
                    } else {
                        String prefsName = accountStore.getOrCreateAccountKey(context, accountId);
                        ScopedSecretPrefs accountPrefs = new ScopedSecretPrefs(context, prefsName, 2);
                        byte[] secretKey = accountStore.getSecretKey(context);
                        String encryptedAccessToken = CipherUtils.encrypt(newAccessToken, secretKey);
                        // No new refresh token is stored on this path.
                        String newRefreshToken = null;
                        String encryptedRefreshToken = null;
                        if (!TextUtils.isEmpty(newRefreshToken)) {
                            encryptedRefreshToken = CipherUtils.encrypt(newRefreshToken, secretKey);
                        }
                        // Only the access token and its expiry are written, so the refresh token
                        // already stored for the account stays in place.
                        SharedPreferences.Editor editor = accountPrefs.prefs.edit();
                        editor.putString(accountPrefs.keySecond, encryptedAccessToken);
                        editor.putLong(accountPrefs.keyFirst, newExpiry);
                        if (!TextUtils.isEmpty(newRefreshToken)) {
                            editor.putString(accountPrefs.keyThird, encryptedRefreshToken);
                        }
                        // apply() updates the in-memory preferences at once and writes to disk in
                        // the background.
                        editor.apply();
                    }
                }
                return token.accessToken;
            } else {
                int errorCode5 = ValueHolder.current.value;
                return null;
            }
        } catch (Throwable throwable) {
            // Any Throwable from the refresh, checked or not, reaches the caller unchanged,
            // including the RefreshTokenException below, even though this method declares none.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Starts the OneTapLoginViewActivity.
     *
     * @param activity     Activity that starts the OneTapLoginViewActivity.
     * @param activityCode request code passed to startActivityForResult.
     */
    public void launchOneTapLogin(Activity activity, int activityCode) {
        activity.startActivityForResult(
                new Intent(activity.getApplicationContext(), OneTapLoginViewActivity.class), activityCode);
    }

    /**
     * Requests the user's attributes with the current Access Token and returns them.
     * <p>
     * This method performs a network request synchronously and must not be called on the main thread.
     * </p>
     *
     * @param context Android Context
     * @return UserInfoObject with the user's attributes
     */
    public UserInfoObject fetchUserInfo(Context context) {
        try {
            context = context.getApplicationContext();

            UserInfoRequest request = new UserInfoRequest(context, null);
            request.params.put("schema", "openid");
            request.params.refreshUrl();
            int errorCode = ValueHolder.current.value;
            for (String key : request.headers.keySet()) {
                String value = request.headers.get(key);
            }

            int errorCode2 = ValueHolder.current.value;
            try {
                request.client.get("https://userinfo.yahooapis.jp/yconnect/v2/attribute", request.params, request.headers);
            } catch (IOException e) {
                // A fatal refresh failure propagates as-is. Any other I/O failure becomes an
                // ApiClientException carrying the status and response headers.
                if (e instanceof RefreshTokenException) {
                    RefreshTokenException refreshTokenException = (RefreshTokenException) e;
                    if (refreshTokenException.isFatal()) {
                        throw refreshTokenException;
                    }
                }
                throw new ApiClientException("Failed Request.(status code: " + request.client.statusCode
                        + " status message: " + request.client.statusMessage + ")",
                        request.client.responseHeaders.toString());
            }
            ApiClient client = request.client;
            int statusCode = request.statusCode = client.statusCode;
            request.statusMessage = client.statusMessage;
            HttpHeaders headers = request.responseHeaders = client.responseHeaders;
            String body = request.responseBody = client.responseBody;
            // On a non-200 response without WWW-Authenticate, a generic failure is thrown. With
            // the header, its error and error_description become the exception.
            if (statusCode != 200) {
                String authenticate = headers.get("WWW-Authenticate");
                if (authenticate == null) {
                    throw new ApiClientException("Failed Request.(status code: " + request.statusCode
                            + " status message: " + request.statusMessage + ")",
                            request.responseHeaders.toString());
                }
                Map<String, String> errorMap = StateGenerator.parseAuthenticateHeader(authenticate);
                errorMap.toString();
                int errorCode3 = ValueHolder.current.value;
                String error = errorMap.get("error");
                String errorDescription = errorMap.get("error_description");
                throw new ApiClientException(error, errorDescription + " [be thrown by a]");
            }
            try {
                JSONObject object = new JSONObject(body);
                // Convert the +81 country code to a domestic number.
                object.put("phone_number", object.optString("phone_number").replaceFirst("\\u002B81", "0"));
                // optString yields "" for missing fields, so the setters below get empty strings,
                // never null.
                request.userInfo = new UserInfoObject(object.optString("sub"));
                request.userInfo.setLocale(object.optString("locale"));
                request.userInfo.setName(object.optString("name"));
                request.userInfo.setGivenName(object.optString("given_name"));
                request.userInfo.setGivenNameJaKana(object.optString("given_name#ja-Kana-JP"));
                request.userInfo.setGivenNameJaHani(object.optString("given_name#ja-Hani-JP"));
                request.userInfo.setFamilyName(object.optString("family_name"));
                request.userInfo.setFamilyNameJaKana(object.optString("family_name#ja-Kana-JP"));
                request.userInfo.setFamilyNameJaHani(object.optString("family_name#ja-Hani-JP"));
                request.userInfo.setNickname(object.optString("nickname"));
                request.userInfo.setPicture(object.optString("picture"));
                request.userInfo.setEmail(object.optString("email"));
                request.userInfo.setEmailVerified(object.optString("email_verified"));
                request.userInfo.setGender(object.optString("gender"));
                request.userInfo.setBirthdate(object.optString("birthdate"));
                request.userInfo.setPhoneNumber(object.optString("phone_number"));
                // The address is parsed only when it is non-blank. A nested object comes back from
                // optString as JSON text and is parsed again here.
                if (object.optString("address").trim().length() != 0) {
                    JSONObject address = new JSONObject(object.optString("address"));
                    request.userInfo.setAddressCountry(address.optString("country"));
                    request.userInfo.setAddressPostalCode(address.optString("postal_code"));
                    request.userInfo.setAddressRegion(address.optString("region"));
                    request.userInfo.setAddressLocality(address.optString("locality"));
                    request.userInfo.setAddressStreetAddress(address.optString("street_address"));
                }
                // Keeps the full response, including the rewritten phone number.
                request.userInfo.setJsonObject(object);
            } catch (JSONException e) {
                throw new ApiClientException("JSON error when converted UserInfo response to JSON.",
                        e.getMessage() + " [be thrown by b]");
            }
            saveUserInfo(context, request.userInfo);
            return request.userInfo;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public void saveUserInfo(Context context, UserInfoObject userInfo) {
        context = context.getApplicationContext();

        AccountStore accountStore = AccountStore.getInstance();
        // Same monitor as the token write in refreshAccessToken and the wipe in needsTokenUpdate.
        synchronized (accountStore) {
            String accountId = accountStore.getCurrentAccountId(context);

            // With no current account or no userInfo, nothing is saved and no error is raised.
            if (TextUtils.isEmpty(accountId)) {
                int errorCode = ValueHolder.current.value;
                return;
            }

            if (userInfo == null) {
                int errorCode2 = ValueHolder.current.value;
                return;
            }

            accountStore.saveUserInfo(context, accountId, userInfo);
        }
    }

    /**
     * Sets the scopes to request, joined with spaces.
     *
     * @param scopes scopes to request
     */
    public void setScope(String ... scopes) {
        // ("openid", "profile") gives "openid profile". No arguments give "", and a null element
        // is appended as "null".
        StringBuilder scopeSb = new StringBuilder();
        String prefix = "";
        for (String scope : scopes) {
            scopeSb.append(prefix);
            scopeSb.append(scope);
            prefix = " ";
        }
        this.scope = scopeSb.toString();
    }

    public static String getTag() {
        return TAG;
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generics are erased, so this cast never runs at runtime and the original throwable
        // leaves unchanged. The RuntimeException return type lets callers write "throw
        // sneakyThrow(t)" so the compiler sees the path end.
        throw (T) thrown;
    }
}
