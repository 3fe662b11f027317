/*
 * Holds the preference stores, cookie manager, fetch API, token and advertising-ID providers and
 * flags that an A-cookie refresh needs, and provides the cookie bookkeeping around it.
 * updateForcibly launches UpdateForciblyHandleCoroutine on GlobalScope, and that coroutine reads
 * these fields directly to queue and run fetches. storeCookiesWithExpiry saves the name, the value
 * and the cookie strings, then an expiry. clearCookies undoes all of that in the preferences and
 * in the cookie manager. The "COOKIES" preference keeps the joined list of every cookie string
 * set, which is how clearCookies knows what to expire.
 */
package acookie;

import android.content.Context;

import app.acookie.AppPrefs;
import app.acookie.InitialState;
import app.acookie.KindFlag;
import app.compat2.Formatter;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class ACookieInteractor implements Marker {
    public final AppPrefs preferences;
    public final AcookieFetchApi webRequester;
    public final AppPrefs cookiePrefs;
    public final AppPrefs idPrefs;
    public final Formatter cookieManager;
    public final AppPrefs requestQueue;
    public final AdvertisingIdProvider advertisingIdProvider;
    /**
     * Set while the coroutine is draining requestQueue; a launch that finds it set only enqueues
     * its request.
     */
    public final KindFlag busyFlag;
    /**
     * state holds the priority of the request in progress and is reset to -1 when idle.
     */
    public final InitialState runningPriority;
    public final TokenProvider tokenProvider;
    public final KindFlag primaryFetchFlag;
    public final KindFlag secondaryFetchFlag;

    /**
     * Drops the stored name and value, expires every cookie recorded in "COOKIES" by its name,
     * domain and path, then deletes the record itself. A missing attribute is passed as an empty
     * string.
     */
    public final void clearCookies(Context context) {
        this.cookiePrefs.putString(context, "ACOOKIE_NAME", null);
        this.cookiePrefs.putString(context, "ACOOKIE_VALUE", null);
        String W = this.cookiePrefs.getString(context, "COOKIES", null);
        CookieUtils cookieUtils = CookieUtils.INSTANCE;
        for (String str : (List<String>) CookieUtils.parseCookieList(W)) {
            CookieUtils cookieUtils2 = CookieUtils.INSTANCE;
            Map parseCookieAttributes = CookieUtils.parseCookieAttributes(str);
            String str2 = (String) parseCookieAttributes.get("name");
            if (str2 == null) {
                str2 = "";
            }
            String str3 = (String) parseCookieAttributes.get("domain");
            if (str3 == null) {
                str3 = "";
            }
            String str4 = (String) parseCookieAttributes.get("path");
            if (str4 == null) {
                str4 = "";
            }
            // A failure to expire one cookie is swallowed, so the remaining cookies are still
            // expired and the record is still cleared.
            try {
                this.cookieManager.expireCookieWithDomain("https://www.weltalin.co.jp/", str2, str3, str4);
            } catch (Exception e) {
            }
        }
        this.cookiePrefs.putString(context, "COOKIES", null);
    }

    public ACookieInteractor(AppPrefs preferences, AcookieFetchApi webRequester, AppPrefs cookiePrefs, AppPrefs idPrefs, Formatter cookieManager, AppPrefs requestQueue, AdvertisingIdProvider advertisingIdProvider, KindFlag busyFlag, InitialState runningPriority, TokenProvider tokenProvider, KindFlag primaryFetchFlag, KindFlag secondaryFetchFlag) {
        this.preferences = preferences;
        this.webRequester = webRequester;
        this.cookiePrefs = cookiePrefs;
        this.idPrefs = idPrefs;
        this.cookieManager = cookieManager;
        this.requestQueue = requestQueue;
        this.advertisingIdProvider = advertisingIdProvider;
        this.busyFlag = busyFlag;
        this.runningPriority = runningPriority;
        this.tokenProvider = tokenProvider;
        this.primaryFetchFlag = primaryFetchFlag;
        this.secondaryFetchFlag = secondaryFetchFlag;
    }

    /** Runs UpdateForciblyHandleCoroutine: fetches a new A-cookie whether or not the stored one is due. */
    public final kotlinx.coroutines.Job updateForcibly(Context context) {
        return kotlinx.coroutines.BuildersKt.launch(kotlinx.coroutines.GlobalScope.INSTANCE, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new UpdateForciblyHandleCoroutine(this, context, null));
    }

    /**
     * Writes "EXPIRE" in epoch seconds, using the given expire when it is non-null and otherwise a
     * random second 8 to 12 hours ahead. If storing throws, including the NullPointerException
     * that storeCookies raises on missing input, everything is cleared and a random expiry is
     * still written.
     */
    public static final void storeCookiesWithExpiry(ACookieInteractor interactor, Context context, String cookieName, String cookieValue, List<String> setCookie, Long expire) {
        try {
            interactor.storeCookies(context, cookieName, cookieValue, setCookie);
            long expireValue;
            if (expire != null) {
                expireValue = expire;
            } else {
                // random point between 8 and 12 hours from now, in seconds
                long now = System.currentTimeMillis() / 1000;
                // LongRange is inclusive: for now = 1000 the candidates are 29800 to 44200, which
                // is 14401 values, and after shuffling the first one is taken.
                List candidates = kotlin.collections.CollectionsKt.toMutableList(new kotlin.ranges.LongRange(28800 + now, now + 43200));
                Collections.shuffle(candidates);
                expireValue = ((Number) kotlin.collections.CollectionsKt.first(candidates)).longValue();
            }
            interactor.cookiePrefs.putLong(context, "EXPIRE", expireValue);
        } catch (Exception e) {
            interactor.clearCookies(context);
            long now = System.currentTimeMillis() / 1000;
            List candidates = kotlin.collections.CollectionsKt.toMutableList(new kotlin.ranges.LongRange(28800 + now, now + 43200));
            Collections.shuffle(candidates);
            long expireValue = ((Number) kotlin.collections.CollectionsKt.first(candidates)).longValue();
            interactor.cookiePrefs.putLong(context, "EXPIRE", expireValue);
        }
    }

    /**
     * Saves the name, the value and the cookie strings in that order. A throw null raises a
     * NullPointerException at the first null or empty input, so fields saved before that point
     * stay written. Each cookie is set on the cookie manager for one fixed URL and merged into the
     * "COOKIES" list.
     */
    public final void storeCookies(Context context, String cookieName, String cookieValue, List<String> setCookie) {
        // rejected input is handled by the caller, which clears the stored cookies
        if (cookieName == null || cookieName.length() == 0) {
            throw null;
        }
        this.cookiePrefs.putString(context, "ACOOKIE_NAME", cookieName);
        if (cookieValue == null || cookieValue.length() == 0) {
            throw null;
        }
        this.cookiePrefs.putString(context, "ACOOKIE_VALUE", cookieValue);
        if (setCookie == null || setCookie.isEmpty()) {
            throw null;
        }
        for (String cookie : setCookie) {
            this.cookieManager.setCookie("https://www.weltalin.co.jp/", cookie);
        }
        String W = this.cookiePrefs.getString(context, "COOKIES", null);
        CookieUtils cookieUtils = CookieUtils.INSTANCE;
        List<String> parseCookieList = CookieUtils.parseCookieList(W);
        // A cookie that indexOfCookie finds already in the list is replaced at that position
        // instead of being added again; any other cookie is appended.
        for (String str : setCookie) {
            CookieUtils cookieUtils2 = CookieUtils.INSTANCE;
            int indexOfCookie = CookieUtils.indexOfCookie(parseCookieList, str);
            if (indexOfCookie == -1) {
                parseCookieList.add(str);
            } else {
                parseCookieList.set(indexOfCookie, str);
            }
        }
        CookieUtils cookieUtils3 = CookieUtils.INSTANCE;
        String joinCookieList = CookieUtils.joinCookieList(parseCookieList);
        // If the joined list is null or empty, the previous "COOKIES" value is left untouched.
        if (!(joinCookieList == null || joinCookieList.length() == 0)) {
            this.cookiePrefs.putString(context, "COOKIES", joinCookieList);
        }
    }
}
