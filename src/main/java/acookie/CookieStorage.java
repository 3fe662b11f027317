package acookie;

import android.content.Context;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.acookie.AppPrefs;
import app.acookie.InitialState;
import app.acookie.KindFlag;
import network.NetworkUtil;
import web.Formatter;

public final class CookieStorage implements CookieRepository {
    public final AppPrefs backupPrefs;
    public final a.j_2 httpClient;
    public final RequestDispatcher dispatcher;
    public final KindFlag errorHandler;
    public final AppPrefs prefs;
    public final Formatter webCookies;
    public final InitialState requestFactory;
    public final AppPrefs store;
    public final AppPrefs tempPrefs;
    public final NetworkUtil logger;
    public final KindFlag idProvider;
    public final KindFlag sessionCache;

    public CookieStorage(AppPrefs store, RequestDispatcher dispatcher, AppPrefs prefs, AppPrefs backupPrefs, Formatter webCookies, AppPrefs tempPrefs, NetworkUtil logger, KindFlag idProvider, InitialState requestFactory, a.j_2 httpClient, KindFlag sessionCache, KindFlag errorHandler) {
        this.store = store;
        this.dispatcher = dispatcher;
        this.prefs = prefs;
        this.backupPrefs = backupPrefs;
        this.webCookies = webCookies;
        this.tempPrefs = tempPrefs;
        this.logger = logger;
        this.idProvider = idProvider;
        this.requestFactory = requestFactory;
        this.httpClient = httpClient;
        this.sessionCache = sessionCache;
        this.errorHandler = errorHandler;
    }

    /**
     * Any failure while storing wipes every stored cookie and still writes a random 8 to 12 hour
     * expiry. A half-written name and value therefore never outlive the error.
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
                List range = u6.k_2.W1(new i7.f_2(28800 + currentTimeMillis, currentTimeMillis + 43200));
                Collections.shuffle(range);
                longValue = ((Number) u6.k_2.B1(range)).longValue();
            }
            appPrefs.putLong(context, "EXPIRE", longValue);
        } catch (Exception unused) {
            cookieStorage.clearCookies(context);
            AppPrefs appPrefs2 = cookieStorage.prefs;
            long currentTimeMillis2 = (1 & 1) != 0 ? System.currentTimeMillis() / 1000 : 0L;
            List range2 = u6.k_2.W1(new i7.f_2(28800 + currentTimeMillis2, currentTimeMillis2 + 43200));
            Collections.shuffle(range2);
            Long valueOf = Long.valueOf(((Number) u6.k_2.B1(range2)).longValue());
            appPrefs2.putLong(context, "EXPIRE", valueOf.longValue());
        }
    }

    /**
     * COOKIES must be read before it is nulled at the end. Each cookie is expired in webCookies by
     * name, domain and path, and one failure does not stop the rest.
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
            try {
                this.webCookies.expireCookie("https://www.weltalin.co.jp/", str, str2, str3);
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
        if (hasName) {
            AppPrefs appPrefs = this.prefs;
            // The name is saved before the value is checked, so a later throw leaves it written.
            // storeWithExpiry's catch relies on that cleanup.
            appPrefs.putString(context, "ACOOKIE_NAME", str);
            boolean hasValue = !(str2 == null || str2.length() == 0);
            if (hasValue) {
                AppPrefs appPrefs2 = this.prefs;
                appPrefs2.putString(context, "ACOOKIE_VALUE", str2);
                boolean hasCookies = !(list == null || list.isEmpty());
                if (hasCookies) {
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        // Every cookie goes to webCookies first. Then the saved list is merged so
                        // a matching name, domain and path replaces the old entry in place and new
                        // ones are appended.
                        this.webCookies.addCookie("https://www.weltalin.co.jp/", (String) it.next());
                    }
                    String string = this.prefs.getString(context, "COOKIES", null);
                    CookieUtils cookieUtils = CookieUtils.INSTANCE;
                    List parseCookieList = CookieUtils.parseCookieList(string);
                    Iterator it2 = list.iterator();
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
                throw null;
            }
            throw null;
        }
        throw null;
    }
}
