/*
 * Applies the outcome of one A-cookie fetch to its owner's preferences. It records the request's
 * type, clears stored cookies for types 1 and 2, writes a new EXPIRE unless the HTTP code is -1,
 * and saves any pre-ID the response carries. The three branches do the same work and differ only
 * in the owner's type and in which AppPrefs fields hold the values. CookieStorage.update builds
 * this handler with kind 1 and reads EXPIRE, TYPE and ACOOKIE_PRE_ID back on its next call.
 */
package acookie;

import java.util.Collections;
import java.util.List;

import app.acookie.AppPrefs;

/**
 * Takes a fetch's outcome for one of three interactors chosen by kind. Kinds 0, 1 and any other
 * value in onResponse each cast owner to a different type.
 */
public final class CookieRequestHandler implements ResponseCallback {
    /**
     * Selects the branch of onResponse and so the type owner must have: 0 for ACookieInteractor, 1
     * for CookieStorage, anything else for TicketRow. A mismatch fails with ClassCastException.
     */
    public final int kind;
    public final Object owner;
    /**
     * The queued request whose context and type are used for every write; onResponse casts it to
     * RequestQueueElement.
     */
    public Object request;
    public Object cookieName;
    public boolean sticky;

    public CookieRequestHandler(Object owner, RequestQueueElement requestQueueElement, String str, boolean sticky, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.request = requestQueueElement;
        this.cookieName = str;
        this.sticky = sticky;
    }

    /**
     * aCookieError must not be null, because its httpResponseCode is read on every path. response
     * may be null, and is then treated as carrying no expiry and no pre-ID.
     */
    public final void onResponse(ACookieResponse response, ACookieError aCookieError) {
        long expire;
        String preId;
        switch (this.kind) {
            // TYPE is written before the outcome is inspected, so even a failed fetch stores the
            // type that CookieStorage.update compares against on its next call.
            case 0:
                ((ACookieInteractor) this.owner).cookiePrefs.putInt(((RequestQueueElement) this.request).context, "TYPE", ((RequestQueueElement) this.request).type);
                // In CookieStorage.update, type 2 means no access token and type 1 a valid one;
                // for these the previously stored cookies are cleared, while type 0 (expired
                // token) keeps them.
                if (1 == ((RequestQueueElement) this.request).type || 2 == ((RequestQueueElement) this.request).type) {
                    ((ACookieInteractor) this.owner).clearCookies(((RequestQueueElement) this.request).context);
                }
                Integer num = aCookieError.httpResponseCode;
                // A null code or any code other than -1 leads to a new EXPIRE. With -1 the old
                // EXPIRE stays, so the freshness check in update still sees the previous value.
                if (num == null || num.intValue() != -1) {
                    if (response == null) {
                        AppPrefs appPrefs = ((ACookieInteractor) this.owner).cookiePrefs;
                        RequestQueueElement requestQueueElement = (RequestQueueElement) this.request;
                        long currentTimeMillis = System.currentTimeMillis() / 1000;
                        // Random expiry between 8 and 12 hours from now
                        List list = kotlin.collections.CollectionsKt.toMutableList(new kotlin.ranges.LongRange(28800 + currentTimeMillis, 43200 + currentTimeMillis));
                        // Shuffling the list of every second in the range and taking its first
                        // element picks one of them uniformly. For example, with now = 1,000 s the
                        // candidates are 29,800 to 44,200 inclusive, 14,401 values, all built into
                        // a list first.
                        Collections.shuffle(list);
                        appPrefs.putLong(requestQueueElement.context, "EXPIRE", ((Number) kotlin.collections.CollectionsKt.first(list)).longValue());
                    } else {
                        AppPrefs appPrefs2 = ((ACookieInteractor) this.owner).cookiePrefs;
                        RequestQueueElement requestQueueElement2 = (RequestQueueElement) this.request;
                        // A server-supplied expire, in the same epoch-seconds unit that update
                        // compares with currentTimeMillis / 1000, wins over the random
                        // 8-to-12-hour choice.
                        if (response.expire != null) {
                            expire = response.expire.longValue();
                        } else {
                            long currentTimeMillis2 = System.currentTimeMillis() / 1000;
                            List list2 = kotlin.collections.CollectionsKt.toMutableList(new kotlin.ranges.LongRange(28800 + currentTimeMillis2, 43200 + currentTimeMillis2));
                            Collections.shuffle(list2);
                            expire = ((Number) kotlin.collections.CollectionsKt.first(list2)).longValue();
                        }
                        appPrefs2.putLong(requestQueueElement2.context, "EXPIRE", expire);
                    }
                }
                // The pre-ID goes into a separate prefs object, opened first on the same file name
                // with mode 0, and is sent back as preId on the next fetch. A null response or a
                // null preId leaves the stored one in place.
                if (response != null && (preId = response.preId) != null) {
                    ((ACookieInteractor) this.owner).idPrefs.open(((RequestQueueElement) this.request).context, "YJACOOKIELIBRARY", 0);
                    ((ACookieInteractor) this.owner).idPrefs.putString(((RequestQueueElement) this.request).context, "ACOOKIE_PRE_ID", preId);
                    return;
                }
                return;
            // Same steps as kind 0, using CookieStorage's prefs for TYPE and EXPIRE and its
            // backupPrefs for the pre-ID, which is where CookieStorage.update reads
            // ACOOKIE_PRE_ID.
            case 1:
                ((CookieStorage) this.owner).prefs.putInt(((RequestQueueElement) this.request).context, "TYPE", ((RequestQueueElement) this.request).type);
                if (1 == ((RequestQueueElement) this.request).type || 2 == ((RequestQueueElement) this.request).type) {
                    ((CookieStorage) this.owner).clearCookies(((RequestQueueElement) this.request).context);
                }
                Integer num2 = aCookieError.httpResponseCode;
                if (num2 == null || num2.intValue() != -1) {
                    if (response == null) {
                        AppPrefs appPrefs3 = ((CookieStorage) this.owner).prefs;
                        RequestQueueElement requestQueueElement3 = (RequestQueueElement) this.request;
                        long currentTimeMillis3 = System.currentTimeMillis() / 1000;
                        List list3 = kotlin.collections.CollectionsKt.toMutableList(new kotlin.ranges.LongRange(28800 + currentTimeMillis3, 43200 + currentTimeMillis3));
                        Collections.shuffle(list3);
                        appPrefs3.putLong(requestQueueElement3.context, "EXPIRE", ((Number) kotlin.collections.CollectionsKt.first(list3)).longValue());
                    } else {
                        AppPrefs appPrefs4 = ((CookieStorage) this.owner).prefs;
                        RequestQueueElement requestQueueElement4 = (RequestQueueElement) this.request;
                        if (response.expire != null) {
                            expire = response.expire.longValue();
                        } else {
                            long currentTimeMillis4 = System.currentTimeMillis() / 1000;
                            List list4 = kotlin.collections.CollectionsKt.toMutableList(new kotlin.ranges.LongRange(28800 + currentTimeMillis4, 43200 + currentTimeMillis4));
                            Collections.shuffle(list4);
                            expire = ((Number) kotlin.collections.CollectionsKt.first(list4)).longValue();
                        }
                        appPrefs4.putLong(requestQueueElement4.context, "EXPIRE", expire);
                    }
                }
                if (response != null && (preId = response.preId) != null) {
                    ((CookieStorage) this.owner).backupPrefs.open(((RequestQueueElement) this.request).context, "YJACOOKIELIBRARY", 0);
                    ((CookieStorage) this.owner).backupPrefs.putString(((RequestQueueElement) this.request).context, "ACOOKIE_PRE_ID", preId);
                    return;
                }
                return;
            // Any kind other than 0 or 1 lands here and requires a TicketRow owner, using its
            // prefs for TYPE and EXPIRE and its idPrefs for the pre-ID.
            default:
                ((TicketRow) this.owner).prefs.putInt(((RequestQueueElement) this.request).context, "TYPE", ((RequestQueueElement) this.request).type);
                if (1 == ((RequestQueueElement) this.request).type || 2 == ((RequestQueueElement) this.request).type) {
                    ((TicketRow) this.owner).clearCookies(((RequestQueueElement) this.request).context);
                }
                Integer num3 = aCookieError.httpResponseCode;
                if (num3 == null || num3.intValue() != -1) {
                    if (response == null) {
                        AppPrefs appPrefs5 = ((TicketRow) this.owner).prefs;
                        RequestQueueElement requestQueueElement5 = (RequestQueueElement) this.request;
                        long currentTimeMillis5 = System.currentTimeMillis() / 1000;
                        List list5 = kotlin.collections.CollectionsKt.toMutableList(new kotlin.ranges.LongRange(28800 + currentTimeMillis5, 43200 + currentTimeMillis5));
                        Collections.shuffle(list5);
                        appPrefs5.putLong(requestQueueElement5.context, "EXPIRE", ((Number) kotlin.collections.CollectionsKt.first(list5)).longValue());
                    } else {
                        AppPrefs appPrefs6 = ((TicketRow) this.owner).prefs;
                        RequestQueueElement requestQueueElement6 = (RequestQueueElement) this.request;
                        if (response.expire != null) {
                            expire = response.expire.longValue();
                        } else {
                            long currentTimeMillis6 = System.currentTimeMillis() / 1000;
                            List list6 = kotlin.collections.CollectionsKt.toMutableList(new kotlin.ranges.LongRange(28800 + currentTimeMillis6, 43200 + currentTimeMillis6));
                            Collections.shuffle(list6);
                            expire = ((Number) kotlin.collections.CollectionsKt.first(list6)).longValue();
                        }
                        appPrefs6.putLong(requestQueueElement6.context, "EXPIRE", expire);
                    }
                }
                if (response != null && (preId = response.preId) != null) {
                    ((TicketRow) this.owner).idPrefs.open(((RequestQueueElement) this.request).context, "YJACOOKIELIBRARY", 0);
                    ((TicketRow) this.owner).idPrefs.putString(((RequestQueueElement) this.request).context, "ACOOKIE_PRE_ID", preId);
                    return;
                }
                return;
        }
    }
}
