package acookie;

import java.util.Collections;
import java.util.List;

import app.acookie.AppPrefs;

/**
 * Handles several unrelated roles chosen by kind. Kinds 0, 1 and any other value in onResponse
 * each cast owner to a different type. Kind 3 wraps a bit matrix and reuses request and cookieName
 * as caches.
 */
public final class CookieRequestHandler implements ResponseCallback {
    public final int kind;
    public final Object owner;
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
     * h must be at least 21 and leave remainder 1 when divided by 4. For example, 21 and 25 pass,
     * while 23 or 17 throw before owner is set.
     */
    public CookieRequestHandler(v3.b_2 bitMatrix) {
        this.kind = 3;
        int i = bitMatrix.h;
        if (i < 21 || (i & 3) != 1) {
            throw sneakyThrow(p3.e_2.a());
        }
        this.owner = bitMatrix;
    }

    /**
     * aCookieError is always dereferenced, so it must be non-null even when a response is present.
     * The three branches differ only in which owner's prefs are written.
     */
    public final void onResponse(ACookieResponse response, ACookieError aCookieError) {
        long expire;
        String preId;
        switch (this.kind) {
            case 0:
                ((ACookieInteractor) this.owner).cookiePrefs.putInt(((RequestQueueElement) this.request).context, "TYPE", ((RequestQueueElement) this.request).type);
                if (1 == ((RequestQueueElement) this.request).type || 2 == ((RequestQueueElement) this.request).type) {
                    ((ACookieInteractor) this.owner).clearCookies(((RequestQueueElement) this.request).context);
                }
                Integer num = aCookieError.httpResponseCode;
                // A response code of exactly -1 leaves EXPIRE untouched. Null or any other code
                // updates it.
                if (num == null || num.intValue() != -1) {
                    if (response == null) {
                        AppPrefs appPrefs = ((ACookieInteractor) this.owner).cookiePrefs;
                        RequestQueueElement requestQueueElement = (RequestQueueElement) this.request;
                        // Expiry is in epoch seconds, not milliseconds. For example, now =
                        // 1,000,000 gives an expiry between 1,028,800 and 1,043,200.
                        long currentTimeMillis = System.currentTimeMillis() / 1000;
                        // Random expiry between 8 and 12 hours from now
                        List list = u6.k_2.W1(new i7.f_2(28800 + currentTimeMillis, 43200 + currentTimeMillis));
                        Collections.shuffle(list);
                        appPrefs.putLong(requestQueueElement.context, "EXPIRE", ((Number) u6.k_2.B1(list)).longValue());
                    } else {
                        AppPrefs appPrefs2 = ((ACookieInteractor) this.owner).cookiePrefs;
                        RequestQueueElement requestQueueElement2 = (RequestQueueElement) this.request;
                        // A server-sent expire wins. The random 8 to 12 hour fallback is used only
                        // when it is absent.
                        if (response.expire != null) {
                            expire = response.expire.longValue();
                        } else {
                            long currentTimeMillis2 = System.currentTimeMillis() / 1000;
                            List list2 = u6.k_2.W1(new i7.f_2(28800 + currentTimeMillis2, 43200 + currentTimeMillis2));
                            Collections.shuffle(list2);
                            expire = ((Number) u6.k_2.B1(list2)).longValue();
                        }
                        appPrefs2.putLong(requestQueueElement2.context, "EXPIRE", expire);
                    }
                }
                // The pre-id is stored only when the response carries one. The YJACOOKIELIBRARY
                // flag is reset to 0 alongside it.
                if (response != null && (preId = response.preId) != null) {
                    ((ACookieInteractor) this.owner).idPrefs.storeInt(((RequestQueueElement) this.request).context, "YJACOOKIELIBRARY", 0);
                    ((ACookieInteractor) this.owner).idPrefs.putString(((RequestQueueElement) this.request).context, "ACOOKIE_PRE_ID", preId);
                    return;
                }
                return;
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
                        List list3 = u6.k_2.W1(new i7.f_2(28800 + currentTimeMillis3, 43200 + currentTimeMillis3));
                        Collections.shuffle(list3);
                        appPrefs3.putLong(requestQueueElement3.context, "EXPIRE", ((Number) u6.k_2.B1(list3)).longValue());
                    } else {
                        AppPrefs appPrefs4 = ((CookieStorage) this.owner).prefs;
                        RequestQueueElement requestQueueElement4 = (RequestQueueElement) this.request;
                        if (response.expire != null) {
                            expire = response.expire.longValue();
                        } else {
                            long currentTimeMillis4 = System.currentTimeMillis() / 1000;
                            List list4 = u6.k_2.W1(new i7.f_2(28800 + currentTimeMillis4, 43200 + currentTimeMillis4));
                            Collections.shuffle(list4);
                            expire = ((Number) u6.k_2.B1(list4)).longValue();
                        }
                        appPrefs4.putLong(requestQueueElement4.context, "EXPIRE", expire);
                    }
                }
                if (response != null && (preId = response.preId) != null) {
                    ((CookieStorage) this.owner).backupPrefs.storeInt(((RequestQueueElement) this.request).context, "YJACOOKIELIBRARY", 0);
                    ((CookieStorage) this.owner).backupPrefs.putString(((RequestQueueElement) this.request).context, "ACOOKIE_PRE_ID", preId);
                    return;
                }
                return;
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
                        List list5 = u6.k_2.W1(new i7.f_2(28800 + currentTimeMillis5, 43200 + currentTimeMillis5));
                        Collections.shuffle(list5);
                        appPrefs5.putLong(requestQueueElement5.context, "EXPIRE", ((Number) u6.k_2.B1(list5)).longValue());
                    } else {
                        AppPrefs appPrefs6 = ((TicketRow) this.owner).prefs;
                        RequestQueueElement requestQueueElement6 = (RequestQueueElement) this.request;
                        if (response.expire != null) {
                            expire = response.expire.longValue();
                        } else {
                            long currentTimeMillis6 = System.currentTimeMillis() / 1000;
                            List list6 = u6.k_2.W1(new i7.f_2(28800 + currentTimeMillis6, 43200 + currentTimeMillis6));
                            Collections.shuffle(list6);
                            expire = ((Number) u6.k_2.B1(list6)).longValue();
                        }
                        appPrefs6.putLong(requestQueueElement6.context, "EXPIRE", expire);
                    }
                }
                if (response != null && (preId = response.preId) != null) {
                    ((TicketRow) this.owner).idPrefs.storeInt(((RequestQueueElement) this.request).context, "YJACOOKIELIBRARY", 0);
                    ((TicketRow) this.owner).idPrefs.putString(((RequestQueueElement) this.request).context, "ACOOKIE_PRE_ID", preId);
                    return;
                }
                return;
        }
    }

    /**
     * Shifts one matrix bit into the low end of res. For example, res 0b101 with a set bit gives
     * 0b1011. sticky swaps row and column, which reads the mirrored position.
     */
    public int appendBit(int row, int col, int res) {
        boolean val = this.sticky ? ((v3.b_2) this.owner).c(col, row) : ((v3.b_2) this.owner).c(row, col);
        res <<= 1;
        return val ? res | 1 : res;
    }

    /**
     * Visits each pair above the diagonal once, and acts only where the two mirrored cells
     * disagree.
     */
    public void transpose() {
        for (int i = 0; i < ((v3.b_2) this.owner).g; i++) {
            for (int i2 = i + 1; i2 < ((v3.b_2) this.owner).h; i2++) {
                if (((v3.b_2) this.owner).c(i, i2) != ((v3.b_2) this.owner).c(i2, i)) {
                    ((v3.b_2) this.owner).b(i2, i);
                    ((v3.b_2) this.owner).b(i, i2);
                }
            }
        }
    }

    /**
     * Cached in cookieName after the first successful parse. A failed parse leaves null, so the
     * next call reads the bits again.
     */
    public m4.d_2 parseFormatInfo() {
        m4.d_2 formatInformation = (m4.d_2) this.cookieName;
        if (formatInformation != null) {
            return formatInformation;
        }
        int i = 0;
        // The first copy is 6 + 3 + 6 = 15 bits. The second copy below is 7 + 8 = 15 bits.
        for (int i2 = 0; i2 < 6; i2++) {
            i = appendBit(i2, 8, i);
        }
        int appendBit = appendBit(8, 7, appendBit(8, 8, appendBit(7, 8, i)));
        for (int i3 = 5; i3 >= 0; i3--) {
            appendBit = appendBit(8, i3, appendBit);
        }
        int rawDataBlocks = ((v3.b_2) this.owner).h;
        int i4 = rawDataBlocks - 7;
        int i5 = 0;
        int i6 = rawDataBlocks - 1;
        while (i6 >= i4) {
            i5 = appendBit(8, i6, i5);
            i6--;
        }
        for (int i7 = rawDataBlocks - 8; i7 < rawDataBlocks; i7++) {
            i5 = appendBit(i7, 8, i5);
        }
        m4.d_2 decodeFormatInformation = m4.d_2.a(appendBit, i5);
        if (decodeFormatInformation == null) {
            // If neither copy decodes as read, both are retried XORed with 21522 before giving up.
            decodeFormatInformation = m4.d_2.a(appendBit ^ 21522, i5 ^ 21522);
        }
        this.cookieName = decodeFormatInformation;
        if (decodeFormatInformation != null) {
            return decodeFormatInformation;
        }
        throw sneakyThrow(p3.e_2.a());
    }

    /**
     * Cached in request. For h = 41, (41 - 17) / 4 = 6, so the result comes straight from m4.g_2.d
     * with no bits read. h = 45 gives 7 and reads them.
     */
    public m4.g_2 parseVersionInfo() {
        m4.g_2 version = (m4.g_2) this.request;
        if (version != null) {
            return version;
        }
        int rawDataBlocks = ((v3.b_2) this.owner).h;
        int i = (rawDataBlocks - 17) / 4;
        if (i <= 6) {
            return m4.g_2.d(i);
        }
        int i2 = rawDataBlocks - 11;
        int i3 = 0;
        // Reads 6 × 3 = 18 bits from the block at offsets h-11 to h-9. The second attempt reads
        // the same block with coordinates swapped.
        for (int i4 = 5; i4 >= 0; i4--) {
            for (int i5 = rawDataBlocks - 9; i5 >= i2; i5--) {
                i3 = appendBit(i5, i4, i3);
            }
        }
        m4.g_2 decodeVersionInformation = m4.g_2.b(i3);
        // A decode counts only if its c() equals h. Otherwise the other copy is tried, and a
        // second mismatch throws.
        if (decodeVersionInformation != null && decodeVersionInformation.c() == rawDataBlocks) {
            this.request = decodeVersionInformation;
            return decodeVersionInformation;
        }
        int i6 = 0;
        for (int i7 = 5; i7 >= 0; i7--) {
            for (int i8 = rawDataBlocks - 9; i8 >= i2; i8--) {
                i6 = appendBit(i7, i8, i6);
            }
        }
        m4.g_2 decodeVersionInformation2 = m4.g_2.b(i6);
        if (decodeVersionInformation2 == null || decodeVersionInformation2.c() != rawDataBlocks) {
            throw sneakyThrow(p3.e_2.a());
        }
        this.request = decodeVersionInformation2;
        return decodeVersionInformation2;
    }

    public void applyMask() {
        // Does nothing until parseFormatInfo has stored a result. Its b field picks the m4.b_2
        // entry.
        if (((m4.d_2) this.cookieName) == null) {
            return;
        }
        m4.b_2.values()[((m4.d_2) this.cookieName).b].d((v3.b_2) this.owner, ((v3.b_2) this.owner).h);
    }

    // Throws the given exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
