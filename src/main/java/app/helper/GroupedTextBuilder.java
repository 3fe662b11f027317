/*
 * Regroups a map of tickets by their eventId into one comma-joined string of checkinSeed values
 * per eventId; the source map's own keys are ignored.
 */
package app.helper;

import androidx.annotation.NonNull;

import app.organizer.TicketInfo2;

import java.util.HashMap;
import java.util.Map;

public class GroupedTextBuilder {

    @NonNull
    public static HashMap<String, String> groupValuesByKey(@NonNull HashMap<String, TicketInfo2> sourceMap) {
        HashMap<String, String> result = new HashMap<>();

        for (Map.Entry<String, TicketInfo2> entry : sourceMap.entrySet()) {
            String key = entry.getValue().eventId;
            String existing = result.get(key);

            // 既に存在する場合は区切り文字をつけて連結する
            String updated = new StringBuilder(existing != null ? existing + "," : "")
                    .append(entry.getValue().checkinSeed).toString();

            // Join order follows HashMap iteration, so seeds s1 and s2 of one event may come out
            // as "s1,s2" or "s2,s1".
            result.put(key, updated);
        }

        return result;
    }
}
