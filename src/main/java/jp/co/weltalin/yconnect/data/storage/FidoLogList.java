/*
 * Keeps one Entry of two long times per account key and writes the whole map as a JSON object with
 * Gson, with keys in insertion order.
 */
package jp.co.weltalin.yconnect.data.storage;

import com.google.gson.Gson;

import java.util.LinkedHashMap;

/** FIDO promotion and verification times by account key; stored as JSON. */
public final class FidoLogList extends LinkedHashMap<String, FidoLogList.Entry> {
    public static final class Entry {
        public long promotionTime;
        public long verifyTime;

        public Entry(long promotionTime, long verifyTime) {
            this.promotionTime = promotionTime;
            this.verifyTime = verifyTime;
        }

        @Override
        public String toString() {
            return new Gson().toJson(this);
        }
    }

    /**
     * Returns null when the account key has no entry.
     */
    public Entry getEntry(String accountKey) {
        return get(accountKey);
    }

    @Override
    public String toString() {
        return new Gson().toJson(new LinkedHashMap<>(this));
    }
}
