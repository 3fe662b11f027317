/*
 * Helpers for the event list: checking whether the saved event list file exists, joining the
 * titles of single-shot events, and appending an id to a comma-separated id list held in the
 * organizer preferences.
 */
package app.helper;

import android.content.Context;

import androidx.annotation.NonNull;

import app.model.EventType;
import app.organizer.EventInfo;
import app.preferences.AppPreferences;
import storage.PreferenceStore;
import jp.co.weltalin.android.psmorganizer.SingleEntryApplication;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class EventListUtil {

    public static final Context appContext = (SingleEntryApplication.instance).getApplicationContext();

    /**
     * Existence is tested by opening and at once closing the file in the app's private storage; a
     * missing file and any other failure both give false.
     */
    public static boolean hasEventInfoFile(@NonNull Context context) {
        try {
            context.openFileInput("EventInfoList.dat").close();
            return true;
        } catch (FileNotFoundException fileNotFoundException) {
            return false;
        } catch (Exception exception) {
            exception.getMessage();
            return false;
        }
    }

    @NonNull
    public static String joinSingleShotIds(@NonNull List<EventInfo> eventInfoList) {
        String result = "";

        // Only SINGLE_SHOT entries are taken, joined by commas in list order; e.g. titles A
        // (single-shot), B (other type), C (single-shot) give "A,C", and no match gives an empty
        // string.
        for (EventInfo eventInfo : eventInfoList) {
            if (eventInfo.type == EventType.SINGLE_SHOT) {
                // カンマ区切りで連結（すでに文字列があれば区切りを追加）
                if (!result.equals("")) {
                    result = result + ",";
                }
                result = new StringBuilder(result).append(eventInfo.title).toString();
            }
        }

        return result;
    }

    public static void addOrganizerEventId(@NonNull Context context, @NonNull String eventId) {
        AppPreferences organizerPrefs = PreferenceStore.open(context, "xml_organizer");
        String existingIdsRaw = organizerPrefs.getString("organizer_event_ids_key", "");

        // An empty stored value splits into one empty element; the merge loop below adds no comma
        // while the result is still empty, so adding "x" to an empty list stores just "x".
        String[] splitIds = existingIdsRaw.split(",");
        ArrayList<String> idList = new ArrayList<>();

        for (String id : splitIds) {
            idList.add(id);
        }

        // Duplicates are found by exact string match, and the preference is then left untouched.
        if (idList.indexOf(eventId) != -1) {
            return; // すでに保存済み
        }

        idList.add(eventId);

        String mergedIds = "";
        for (String id : idList) {
            if (!mergedIds.equals("")) {
                mergedIds = mergedIds + ",";
            }
            mergedIds = mergedIds + id;
        }

        // commit() writes synchronously; e.g. stored "a,b" plus "c" becomes "a,b,c".
        organizerPrefs.edit().putString("organizer_event_ids_key", mergedIds).commit();
    }
}
