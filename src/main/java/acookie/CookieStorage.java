/*
 * Keeps the app's A-cookie state in preferences and in a web cookie store. update decides from the
 * stored EXPIRE, TYPE, GAID and OPTOUT whether a new fetch is needed, queues a request and drains
 * the queue through dispatcher.fetch; a kind-1 CookieRequestHandler writes the outcome back here.
 * storeCookies and storeWithExpiry save a fetched cookie name, value, cookie strings and expiry,
 * and clearCookies undoes them, expiring each remembered cookie in the web store.
 * requestFactory.state and busyFlag persist across calls and mark a running fetch and its
 * priority.
 */
package acookie;

import android.content.Context;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.acookie.AppPrefs;
import app.acookie.InitialState;
import app.acookie.KindFlag;
import app.compat2.Formatter;

public final class CookieStorage implements Marker {
    public final AppPrefs backupPrefs;
    public final TokenProvider tokenProvider;
    public final AcookieFetchApi dispatcher;
    public final KindFlag errorHandler;
    /**
     * Main store for TYPE, EXPIRE, GAID, OPTOUT, ACOOKIE_NAME, ACOOKIE_VALUE and COOKIES, the last
     * being a JSON array of cookie strings.
     */
    public final AppPrefs prefs;
    public final Formatter webCookies;
    /**
     * Its state field carries the priority of the fetch in progress; update resets it to -1 after
     * each fetch.
     */
    public final InitialState requestFactory;
    public final AppPrefs store;
    /**
     * Serves as the request queue: update adds to it and polls it until it is empty.
     */
    public final AppPrefs tempPrefs;
    public final AdvertisingIdProvider advertisingIdProvider;
    /**
     * Set while a fetch runs, so a later update that sees it set only enqueues its request and
     * returns.
     */
    public final KindFlag busyFlag;
    public final KindFlag sessionCache;

    public CookieStorage(AppPrefs store, AcookieFetchApi dispatcher, AppPrefs prefs, AppPrefs backupPrefs, Formatter webCookies, AppPrefs tempPrefs, AdvertisingIdProvider advertisingIdProvider, KindFlag busyFlag, InitialState requestFactory, TokenProvider tokenProvider, KindFlag sessionCache, KindFlag errorHandler) {
        this.store = store;
        this.dispatcher = dispatcher;
        this.prefs = prefs;
        this.backupPrefs = backupPrefs;
        this.webCookies = webCookies;
        this.tempPrefs = tempPrefs;
        this.advertisingIdProvider = advertisingIdProvider;
        this.busyFlag = busyFlag;
        this.requestFactory = requestFactory;
        this.tokenProvider = tokenProvider;
        this.sessionCache = sessionCache;
        this.errorHandler = errorHandler;
    }

    /**
     * Fetches a new A-cookie when EXPIRE has passed or is absent, or when the sign-in type, GAID or
     * opt-out differ from those stored with the last one. The request (priority 0) waits in the
     * queue while a fetch runs, and is dropped while one of higher priority runs.
     */
    public final void update(Context context) {
        prefs.open(context, "YJACOOKIELIBRARY", 0);
        backupPrefs.open(context, "YJACOOKIELIBRARY", 0);
        String token = tokenProvider.getAccessToken(context);
        // An empty or null token gives type 2, a token reported as expired gives 0, and any other
        // token gives 1.
        int type = (token == null || token.length() == 0) ? 2 : tokenProvider.isAccessTokenExpired(context) ? 0 : 1;
        String gaid = advertisingIdProvider.getAdvertisingId(context);
        // A missing advertising ID becomes an empty string, so the stored-GAID comparison below
        // can call equals without a null check.
        gaid = gaid != null ? gaid : "";
        // A null result from isLimitAdTrackingEnabled counts as false.
        boolean optOut = Boolean.TRUE.equals(advertisingIdProvider.isLimitAdTrackingEnabled(context));
        // Each stored value defaults to the current one, so when nothing is stored only EXPIRE
        // forces a fetch: its default 0 is never in the future. Example: EXPIRE = now + 600 with
        // stored TYPE 1 and current type 0 fails the check and goes on to fetch.
        if (prefs.getLong(context, "EXPIRE", 0L) > System.currentTimeMillis() / 1000 && prefs.getInt(context, "TYPE", type) == type
                && gaid.equals(prefs.getString(context, "GAID", gaid)) && prefs.getBoolean(context, "OPTOUT", optOut) == optOut) {
            return;
        }
        // Drops this priority-0 request while a fetch with a positive priority is marked in
        // progress.
        if (requestFactory.state > 0) {
            return;
        }
        tempPrefs.add(new RequestQueueElement(context, type, 0));
        if (busyFlag.getFlag()) {
            return;
        }
        // Drains every queued request, including ones that other calls left while busyFlag was
        // set; each uses this call's gaid and optOut, not the values computed when it was queued.
        for (RequestQueueElement next; (next = tempPrefs.poll()) != null; ) {
            requestFactory.state = next.priority;
            busyFlag.setFlag(true);
            // The previous cookie value is sent, or an empty string if none is stored, along with
            // the pre-ID, or null if none is stored.
            String preAcookie = prefs.getString(next.context, "ACOOKIE_VALUE", "");
            String preId = backupPrefs.getString(next.context, "ACOOKIE_PRE_ID", null);
            // An expired access token is sent as null, whereas the type computation still records
            // it as type 0.
            String accessToken = tokenProvider.isAccessTokenExpired(next.context) ? null : tokenProvider.getAccessToken(next.context);
            // Kind 1 routes the outcome to the CookieStorage branch of CookieRequestHandler, which
            // writes TYPE, EXPIRE and the pre-ID back into prefs and backupPrefs.
            dispatcher.fetch(next.context, preAcookie, preId, gaid, optOut, accessToken, next.type, next.priority, sessionCache.getFlag(), errorHandler.getFlag(), new CookieRequestHandler(this, next, gaid, optOut, 1));
            requestFactory.state = -1;
            busyFlag.setFlag(false);
        }
    }

    /**
     * Saves a fetched cookie and its expiry, falling back to a random expiry 8 to 12 hours ahead
     * when l is null. Any exception, including storeCookies rejecting an empty name, value or
     * list, clears all stored cookies and still writes a random expiry, so update will not fetch
     * again before that time.
     */
    public static final void storeWithExpiry(CookieStorage cookieStorage, Context context, String str, String str2, List list, Long l) {
        try {
            cookieStorage.storeCookies(context, str, str2, list);
            AppPrefs appPrefs = cookieStorage.prefs;
            long longValue;
            if (l != null) {
                longValue = l.longValue();
            } else {
                long currentTimeMillis = (1 & 1) != 0 ? System.currentTimeMillis() / 1000 : 0L;
                // Random expiry between 8 and 12 hours from now
                List range = kotlin.collections.CollectionsKt.toMutableList(new kotlin.ranges.LongRange(28800 + currentTimeMillis, currentTimeMillis + 43200));
                Collections.shuffle(range);
                longValue = ((Number) kotlin.collections.CollectionsKt.first(range)).longValue();
            }
            appPrefs.putLong(context, "EXPIRE", longValue);
        } catch (Exception unused) {
            cookieStorage.clearCookies(context);
            AppPrefs appPrefs2 = cookieStorage.prefs;
            long currentTimeMillis2 = (1 & 1) != 0 ? System.currentTimeMillis() / 1000 : 0L;
            List range2 = kotlin.collections.CollectionsKt.toMutableList(new kotlin.ranges.LongRange(28800 + currentTimeMillis2, currentTimeMillis2 + 43200));
            Collections.shuffle(range2);
            Long valueOf = Long.valueOf(((Number) kotlin.collections.CollectionsKt.first(range2)).longValue());
            appPrefs2.putLong(context, "EXPIRE", valueOf.longValue());
        }
    }

    /**
     * Nulls the stored name and value, then expires each cookie listed in COOKIES in the web store
     * by its name, domain and path before dropping the list. Unreadable COOKIES JSON yields no
     * cookies to expire.
     */
    public final void clearCookies(Context context) {
        AppPrefs appPrefs = this.prefs;
        appPrefs.putString(context, "ACOOKIE_NAME", null);
        AppPrefs appPrefs2 = this.prefs;
        appPrefs2.putString(context, "ACOOKIE_VALUE", null);
        String string = this.prefs.getString(context, "COOKIES", null);
        CookieUtils cookieUtils = CookieUtils.INSTANCE;
        Iterator it = CookieUtils.parseCookieList(string).iterator();
        while (it.hasNext()) {
            CookieUtils cookieUtils2 = CookieUtils.INSTANCE;
            Map parseCookieAttributes = CookieUtils.parseCookieAttributes((String) it.next());
            String str = (String) parseCookieAttributes.get("name");
            if (str == null) {
                str = "";
            }
            String str2 = (String) parseCookieAttributes.get("domain");
            if (str2 == null) {
                str2 = "";
            }
            String str3 = (String) parseCookieAttributes.get("path");
            if (str3 == null) {
                str3 = "";
            }
            // A failure on one cookie is swallowed, so the rest are still expired and COOKIES is
            // still cleared.
            try {
                this.webCookies.expireCookieWithDomain("https://www.weltalin.co.jp/", str, str2, str3);
            } catch (Exception unused) {
            }
        }
        AppPrefs appPrefs3 = this.prefs;
        appPrefs3.putString(context, "COOKIES", null);
    }

    // An empty name, value or cookie list throws; the caller then clears the stored cookies.
    public final void storeCookies(Context context, String str, String str2, List<String> list) {
        boolean hasName = true;
        if (str == null || str.length() == 0) {
            hasName = false;
        }
        // ACOOKIE_NAME is written before the value is checked, so an empty value leaves the new
        // name stored until the caller's clearCookies runs.
        if (hasName) {
            AppPrefs appPrefs = this.prefs;
            appPrefs.putString(context, "ACOOKIE_NAME", str);
            boolean hasValue = !(str2 == null || str2.length() == 0);
            if (hasValue) {
                AppPrefs appPrefs2 = this.prefs;
                appPrefs2.putString(context, "ACOOKIE_VALUE", str2);
                boolean hasCookies = !(list == null || list.isEmpty());
                if (hasCookies) {
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        this.webCookies.setCookie("https://www.weltalin.co.jp/", (String) it.next());
                    }
                    String string = this.prefs.getString(context, "COOKIES", null);
                    CookieUtils cookieUtils = CookieUtils.INSTANCE;
                    List parseCookieList = CookieUtils.parseCookieList(string);
                    Iterator it2 = list.iterator();
                    // A cookie with the same name, domain and path replaces the old entry; any
                    // other is appended. Example: stored [a=1; Path=/] plus the new a=2; Path=/
                    // gives [a=2; Path=/].
                    while (it2.hasNext()) {
                        String cookie = (String) it2.next();
                        CookieUtils cookieUtils2 = CookieUtils.INSTANCE;
                        int indexOfCookie = CookieUtils.indexOfCookie(parseCookieList, cookie);
                        if (indexOfCookie == -1) {
                            parseCookieList.add(cookie);
                        } else {
                            parseCookieList.set(indexOfCookie, cookie);
                        }
                    }
                    CookieUtils cookieUtils3 = CookieUtils.INSTANCE;
                    String joinCookieList = CookieUtils.joinCookieList(parseCookieList);
                    boolean hasJoined = !(joinCookieList == null || joinCookieList.length() == 0);
                    if (hasJoined) {
                        AppPrefs appPrefs3 = this.prefs;
                        appPrefs3.putString(context, "COOKIES", joinCookieList);
                        return;
                    }
                    return;
                }
                // throw null raises a NullPointerException, which storeWithExpiry catches.
                throw null;
            }
            throw null;
        }
        throw null;
    }
}
