package acookie;

import android.content.Context;

import app.acookie.AppPrefs;
import app.acookie.KindFlag;
import common.DefaultActiveManager;

import java.util.List;

/**
 * The library's app-lifecycle side (YJACookieLibrary's callbackLibrary): the shared context, the
 * init flags and the active manager whose callbacks load, save and clear the A-cookie. Storing and
 * clearing go through the update interactor.
 */
public final class TicketRow {
    public final AppPrefs contextHolder;
    public final AppPrefs prefs;
    public final AppPrefs idPrefs;
    public final CookieStorage updater;
    public final KindFlag isDebug;
    public final KindFlag isBorconTimerOnAtBackground;
    public final DefaultActiveManager activeManager;

    public TicketRow(AppPrefs contextHolder, AppPrefs prefs, AppPrefs idPrefs, CookieStorage updater, KindFlag isDebug, KindFlag isBorconTimerOnAtBackground, DefaultActiveManager activeManager) {
        this.contextHolder = contextHolder;
        this.prefs = prefs;
        this.idPrefs = idPrefs;
        this.updater = updater;
        this.isDebug = isDebug;
        this.isBorconTimerOnAtBackground = isBorconTimerOnAtBackground;
        this.activeManager = activeManager;
    }

    public final void clearCookies(Context context) {
        updater.clearCookies(context);
    }

    public static void saveACookie(TicketRow ticketRow, Context context, String name, String value, List<String> setCookie, Long expire) {
        CookieStorage.storeWithExpiry(ticketRow.updater, context, name, value, setCookie, expire);
    }
}
