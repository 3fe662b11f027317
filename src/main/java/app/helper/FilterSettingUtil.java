/*
 * Derives a display name from a list of events and registers it in an "@"-separated history string
 * kept in a named preference file, once for assistant names and once for organizer names. Both
 * resolve methods follow the same steps: an empty list gives an empty string and stores nothing,
 * one event gives its own field, and several give mapped values sorted and comma-joined. The name
 * is appended only when no stored entry equals it exactly. Separately, a per-file offline-mode
 * flag is read and written.
 */
package app.helper;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.organizer.EventInfo;
import app.organizer.PropertyFunction;
import app.preferences.AppPreferences;
import app.preferences.OrganizerPreferencesEditor;
import storage.PreferenceStore;
import jp.co.weltalin.android.psmorganizer.SingleEntryApplication;

import java.util.List;
import java.util.stream.Collectors;

public class FilterSettingUtil {
    public static final Context appContext = (SingleEntryApplication.instance).getApplicationContext();

    @NonNull
    public static String resolveAssistantName(@NonNull List<EventInfo> eventInfos) {
        if (eventInfos.isEmpty())
            return "";
        String name;
        // 1件ならその値、複数ならソートしてカンマ区切りで連結
        if (eventInfos.size() == 1) {
            // The single-event case reads assistantCode directly, while the multi-event case maps
            // each event through PropertyFunction.EXTRACT_NAME.
            name = eventInfos.get(0).assistantCode;
        } else {
            // Sorting makes the joined name independent of list order, e.g. mapped values "b" and
            // "a" both give "a,b".
            name = TextUtils.join(",",
                    (List) eventInfos.stream().map(PropertyFunction.EXTRACT_NAME).sorted()
                            .collect(Collectors.toList()));
        }
        // An empty stored string splits into a single empty entry, so only an empty name would
        // match it.
        String[] settingList = PreferenceStore.open(appContext, "assistant_setting").getString("assistant_setting_pref_key", "").split("@");
        boolean found = false;
        for (int i = 0; i < settingList.length; i++) {
            if (settingList[i].equals(name)) {
                found = true;
                break;
            }
        }
        // 未登録なら "@" 区切りで追記する
        if (!found) {
            AppPreferences sharedPreferences = PreferenceStore.open(appContext, "assistant_setting");
            String originalSetting = sharedPreferences.getString("assistant_setting_pref_key", "");
            // The separator is added only when something is already stored: "x" plus "y" gives
            // "x@y", while empty plus "y" gives "y".
            String merged = (!originalSetting.equals("") ? originalSetting + "@" : originalSetting) + name;
            ((OrganizerPreferencesEditor)sharedPreferences.edit()).putString("assistant_setting_pref_key", merged).commit();
        }
        return name;
    }

    @NonNull
    public static String resolveOrganizerName(@NonNull List<EventInfo> eventInfos) {
        if (eventInfos.isEmpty())
            return "";
        String name;
        // 1件ならその値、複数ならソートしてカンマ区切りで連結
        if (eventInfos.size() == 1) {
            // Same steps as resolveAssistantName, but against the organizer_setting file, using
            // title for one event and PropertyFunction.EXTRACT_TICKET_NAME for several.
            name = eventInfos.get(0).title;
        } else {
            name = TextUtils.join(",",
                    (List) eventInfos.stream().map(PropertyFunction.EXTRACT_TICKET_NAME).sorted()
                            .collect(Collectors.toList()));
        }
        String[] settingList = PreferenceStore.open(appContext, "organizer_setting").getString("organizer_setting_pref_key", "").split("@");
        boolean found = false;
        for (int i = 0; i < settingList.length; i++) {
            if (settingList[i].equals(name)) {
                found = true;
                break;
            }
        }
        // 未登録なら "@" 区切りで追記する
        if (!found) {
            AppPreferences sharedPreferences = PreferenceStore.open(appContext, "organizer_setting");
            String originalSetting = sharedPreferences.getString("organizer_setting_pref_key", "");
            String merged = (!originalSetting.equals("") ? originalSetting + "@" : originalSetting) + name;
            ((OrganizerPreferencesEditor)sharedPreferences.edit()).putString("organizer_setting_pref_key", merged).commit();
        }
        return name;
    }

    public static boolean isOfflineModeEnabled(String prefName) {
        AppPreferences sharedPreferences = PreferenceStore.open(appContext, prefName);
        // The flag defaults to false when it has never been written.
        return sharedPreferences.getBoolean("pref_checkin_offline_mode_key", false);
    }

    public static void setOfflineModeEnabled(String prefName, boolean enabled) {
        PreferenceStore.open(appContext, prefName).edit().putBoolean("pref_checkin_offline_mode_key", enabled).commit();
    }
}
