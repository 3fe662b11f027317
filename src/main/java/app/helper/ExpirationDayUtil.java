/*
 * Stores, reads and formats an expiration day kept as a Unix time long under one key in a
 * caller-named preference file, where the value 0 counts as not set. Setting or clearing commits
 * the value and then, in a second commit, records the current time in epoch seconds under a
 * separate update-time key. The day-boundary helpers rebuild a date at the first or last instant
 * of the same calendar day in the Asia/Tokyo zone.
 */
package app.helper;

import android.content.Context;
import android.content.SharedPreferences;

import app.account2.DateTimeUtils;
import app.preferences.OrganizerPreferencesEditor;
import storage.PreferenceStore;
import jp.co.weltalin.android.psmorganizer.SingleEntryApplication;

import java.time.ZoneId;
import java.time.ZonedDateTime;

import java.util.Locale;

public class ExpirationDayUtil {
    public static final Context appContext = (SingleEntryApplication.instance).getApplicationContext();

    /**
     * Reads the stored value without checking it; the filter view in ScreenViewUpdater calls
     * hasExpirationDay first.
     */
    public static ZonedDateTime getExpirationDay(String prefName) {
        // prefName の設定から有効期限（Unix時間）を取得する
        return DateTimeUtils.fromUnixTime(PreferenceStore.open(appContext, prefName)
                .getLong("expiration_day_unix_time", 0L));
    }

    /**
     * Takes the year, month and day as they read in the input's own zone and attaches Tokyo, so an
     * input in another zone keeps its calendar date rather than being converted; the nanosecond
     * field makes this the last representable instant of that day.
     */
    public static ZonedDateTime endOfDay(ZonedDateTime dateTime) {
        // 指定日の23:59:59に変更して返す（日本時間）
        return ZonedDateTime.of(dateTime
                .getYear(), dateTime
                .getMonthValue(), dateTime
                .getDayOfMonth(), 23, 59, 59, 999999999, ZoneId.of("Asia/Tokyo"));
    }

    public static ZonedDateTime startOfDay(ZonedDateTime dateTime) {
        // 指定日の0:00:00に変更して返す（日本時間）
        return ZonedDateTime.of(dateTime
                .getYear(), dateTime
                .getMonthValue(), dateTime
                .getDayOfMonth(), 0, 0, 0, 0, ZoneId.of("Asia/Tokyo"));
    }

    public static String formatExpirationDay(String prefName) {
        // 日付をyyyyMMdd形式の文字列に変換
        ZonedDateTime zonedDateTime = DateTimeUtils.fromUnixTime(PreferenceStore.open(appContext, prefName)
                .getLong("expiration_day_unix_time", 0L));
        // Month and day are zero-padded to two digits, e.g. month 3 and day 7 give "0307" after
        // the year.
        return String.format(Locale.JAPAN, "%d%02d%02d", new Object[] {
                Integer.valueOf(zonedDateTime.getYear()), Integer.valueOf(zonedDateTime.getMonthValue()), Integer.valueOf(zonedDateTime.getDayOfMonth())
        });
    }

    public static boolean hasExpirationDay(String prefName) {
        // 有効期限 (Unix時間) が設定されていれば true を返す
        return (PreferenceStore.open(appContext, prefName)
                .getLong("expiration_day_unix_time", 0L) != 0L);
    }

    public static void clearExpirationDay(String prefName) {
        // 有効期限情報を削除し、有効期限更新時刻を記録
        PreferenceStore.open(appContext, prefName)
                .edit().remove("expiration_day_unix_time").commit();
        // The update time is written after the removal, as its own commit.
        updateExpirationUpdateTime(prefName);
    }

    public static void setExpirationDay(String prefName, long unixTime) {
        // 有効期限情報を保存し、有効期限更新時刻も保存
        PreferenceStore.open(appContext, prefName)
                .edit().putLong("expiration_day_unix_time", unixTime).commit();
        updateExpirationUpdateTime(prefName);
    }

    public static void updateExpirationUpdateTime(String prefName) {
        // The editor is cast to OrganizerPreferencesEditor below, so PreferenceStore must hand
        // back that editor type or the cast throws ClassCastException.
        SharedPreferences.Editor editor = PreferenceStore.open(appContext, prefName)
                .edit();
        // Epoch seconds are the same in every zone; Tokyo is only the zone of the clock read here.
        long nowEpochSecond = ZonedDateTime.now(ZoneId.of("Asia/Tokyo")).toEpochSecond();
        ((OrganizerPreferencesEditor) editor).putLong("expiration_day_update_time", nowEpochSecond).commit();
    }
}
