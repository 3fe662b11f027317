package acookie;

import android.content.Context;

import app.acookie.j_2;
import app.acookie.BooleanFlag;
import app.acookie.PreferenceStore;
import app.acookie.PriorityHolder;
import d3.Formatter;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import z.NetworkUtil;

/**
 * Stores, merges and clears the cookie name, value, Set-Cookie list and expiry held in
 * cookiePrefs.
 */
public final class ACookieInteractor implements Interactor {
    public final PreferenceStore preferences;
    public final ACookieRepository webRequester;
    public final PreferenceStore cookiePrefs;
    public final PreferenceStore idPrefs;
    public final Formatter cookieManager;
    public final PreferenceStore requestQueue;
    public final NetworkUtil networkUtil;
    public final BooleanFlag busyFlag;
    public final PriorityHolder runningPriority;
    public final j_2 idProvider;
    public final BooleanFlag primaryFetchFlag;
    public final BooleanFlag secondaryFetchFlag;

    /**
     * Removes the stored name and value, then removes each stored cookie from cookieManager by
     * name, domain and path. A missing attribute is passed as "".
     */
    public final void clearCookies(Context context) {
        this.cookiePrefs.s(context, "ACOOKIE_NAME", null);
        this.cookiePrefs.s(context, "ACOOKIE_VALUE", null);
        String W = this.cookiePrefs.W(context, "COOKIES", null);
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
            try {
                // A failure on one cookie is ignored so the rest are still removed.
                this.cookieManager.s("https://www.weltalin.co.jp/", str2, str3, str4);
            } catch (Exception e) {
            }
        }
        // The list is dropped only after it has been read and walked above.
        this.cookiePrefs.s(context, "COOKIES", null);
    }

    public ACookieInteractor(PreferenceStore preferences, ACookieRepository webRequester, PreferenceStore cookiePrefs, PreferenceStore idPrefs, Formatter cookieManager, PreferenceStore requestQueue, NetworkUtil networkUtil, BooleanFlag busyFlag, PriorityHolder runningPriority, j_2 idProvider, BooleanFlag primaryFetchFlag, BooleanFlag secondaryFetchFlag) {
        this.preferences = preferences;
        this.webRequester = webRequester;
        this.cookiePrefs = cookiePrefs;
        this.idPrefs = idPrefs;
        this.cookieManager = cookieManager;
        this.requestQueue = requestQueue;
        this.networkUtil = networkUtil;
        this.busyFlag = busyFlag;
        this.runningPriority = runningPriority;
        this.idProvider = idProvider;
        this.primaryFetchFlag = primaryFetchFlag;
        this.secondaryFetchFlag = secondaryFetchFlag;
    }

    /**
     * Any exception from storing, including rejected input, clears all cookies. An expiry is still
     * written, so EXPIRE is set on both paths.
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
                // Bounds are now + 28800 s (8 h) and now + 43200 s (12 h). For example, now = 1000
                // gives 29800 to 44200.
                List candidates = u6.k_2.W1(new i7.f_2(28800 + now, now + 43200));
                Collections.shuffle(candidates);
                expireValue = ((Number) u6.k_2.B1(candidates)).longValue();
            }
            // EXPIRE is stored in seconds, not milliseconds.
            interactor.cookiePrefs.q(context, "EXPIRE", expireValue);
        } catch (Exception e) {
            interactor.clearCookies(context);
            long now = System.currentTimeMillis() / 1000;
            List candidates = u6.k_2.W1(new i7.f_2(28800 + now, now + 43200));
            Collections.shuffle(candidates);
            long expireValue = ((Number) u6.k_2.B1(candidates)).longValue();
            interactor.cookiePrefs.q(context, "EXPIRE", expireValue);
        }
    }

    /**
     * Each check follows the previous write, so a rejected value leaves the earlier fields already
     * updated until the caller clears them.
     */
    public final void storeCookies(Context context, String cookieName, String cookieValue, List<String> setCookie) {
        // rejected input is handled by the caller, which clears the stored cookies
        if (cookieName == null || cookieName.length() == 0) {
            // Throwing null raises a NullPointerException, which storeCookiesWithExpiry catches.
            throw null;
        }
        this.cookiePrefs.s(context, "ACOOKIE_NAME", cookieName);
        if (cookieValue == null || cookieValue.length() == 0) {
            throw null;
        }
        this.cookiePrefs.s(context, "ACOOKIE_VALUE", cookieValue);
        if (setCookie == null || setCookie.isEmpty()) {
            throw null;
        }
        for (String cookie : setCookie) {
            // Every Set-Cookie is given to cookieManager before the stored list is merged.
            this.cookieManager.r("https://www.weltalin.co.jp/", cookie);
        }
        String W = this.cookiePrefs.W(context, "COOKIES", null);
        CookieUtils cookieUtils = CookieUtils.INSTANCE;
        List<String> parseCookieList = CookieUtils.parseCookieList(W);
        for (String str : setCookie) {
            CookieUtils cookieUtils2 = CookieUtils.INSTANCE;
            // An entry found by indexOfCookie is replaced in place, and new ones are appended, so
            // existing order is kept.
            int indexOfCookie = CookieUtils.indexOfCookie(parseCookieList, str);
            if (indexOfCookie == -1) {
                parseCookieList.add(str);
            } else {
                parseCookieList.set(indexOfCookie, str);
            }
        }
        CookieUtils cookieUtils3 = CookieUtils.INSTANCE;
        String joinCookieList = CookieUtils.joinCookieList(parseCookieList);
        // An empty or null join leaves the previous COOKIES value untouched.
        if (!(joinCookieList == null || joinCookieList.length() == 0)) {
            this.cookiePrefs.s(context, "COOKIES", joinCookieList);
        }
    }
}
