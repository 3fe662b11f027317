/*
 * Stores and queries event tickets in one of two SQLite databases picked by the app mode, along
 * with each ticket's weekday availability and disabled date ranges. Each database method first
 * calls openHelper, which creates a new helper and sets tableName for the mode. It then builds its
 * SQL against that table and closes the helper in a finally block, so no connection is kept
 * between calls. Ticket and availability data arrive as JSON arrays through saveTickets and
 * saveAvailability, each written inside one transaction. Status changes go through the two update
 * methods, and the other methods read tickets, check-in lists and counts, often with values
 * spliced into SQL by joinQuoted.
 */
package app.database;

import app.organizer.TicketInfo2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import app.api.AssistantDbHelper;
import app.api.OrganizerDbHelper;

import app.mode.AppMode;

import app.compat2.Formatter;

import app.helper.ExpirationDayUtil;
import app.helper.TicketFilterUtil;

import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.model.CheckinResult;

public class TicketRepository {

    public Context context;
    /**
     * Passed to openHelper by every database method, so it decides both the helper class and the
     * table that the SQL names.
     */
    public AppMode source;

    /**
     * Written only as a side effect of openHelper, so it is null until the first openHelper call;
     * every method that names it in SQL calls openHelper(source) before building the query.
     */
    public String tableName;
    public String databaseFileName;

    public TicketRepository(Context context, AppMode source) {
        this.source = source;
        this.context = context;
    }

    /**
     * Removes all disabled ranges stored for the event across every ticket filter; a
     * SQLiteException is swallowed, so the caller cannot tell a failed delete from a successful
     * one.
     */
    public void deleteDisabledDays(String eventId) {
        SQLiteOpenHelper dbHelper = openHelper(source);
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        try {
            String sqlText = "DELETE FROM disabled_days WHERE event_id=?";
            database.execSQL(sqlText, new Object[]{String.valueOf(eventId)});
        } catch (SQLiteException e) {
        } finally {
            dbHelper.close();
        }
    }

    /**
     * Returns true when at least one row of the mode's table has this serial; a SQLiteException,
     * for example from a missing table, is reported as false instead of being thrown.
     */
    public boolean hasTicketWithSerial(String serial) {
        SQLiteOpenHelper dbHelper = openHelper(source);
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        try {
            String sqlText = "SELECT ticket_serial_number" + " FROM " + tableName + " WHERE ticket_serial_number = ?";
            Cursor cursor = database.rawQuery(sqlText, new String[]{String.valueOf(serial)});
            try {
                if (cursor.getCount() > 0) {
                    return true;
                }
            } finally {
                cursor.close();
            }
        } catch (SQLiteException e) {
            return false;
        } finally {
            dbHelper.close();
        }
        return false;
    }

    /**
     * Builds a condition fragment with each value quoted and inner single quotes doubled; for
     * example, field code with values O'Neil and x gives " code in ('O''Neil','x')". An empty list
     * gives an empty string, so the caller must not append it after WHERE unconditionally.
     */
    public final String buildInClause(String fieldName, List<String> values) {
        String result = "";
        if (!values.isEmpty()) {
            result += " " + fieldName + " in (";
            List<String> quotedValues = new ArrayList<>();
            for (String value : values) {
                quotedValues.add("'" + String.valueOf(value).replace("'", "''") + "'");
            }
            result += TextUtils.join(",", quotedValues) + ")";
        }
        return result;
    }
    
    /**
     * Returns the given ticket filter ids minus those switched off for the weekday of the
     * expiration day derived from today, and minus those with a disabled range covering that whole
     * day. Two queries run against the availability and disabled_days tables, and their rows
     * remove entries from a copy of the input. Parse errors from stored dates are not caught here
     * and propagate to the caller after the cursors are closed.
     */
    public List<String> filterAvailableTickets(List<String> tickets, String today) {
        SQLiteOpenHelper dbHelpr = openHelper(source);
        SQLiteDatabase database = dbHelpr.getReadableDatabase();

        // Works on a copy so the caller's list is never changed; ids with no row in either table
        // pass through.
        List<String> available = new ArrayList<>();
        available.addAll(tickets);

        Cursor cursorDay = null;
        Cursor cursorTime = null;
        try {
            // The weekday column is chosen by name: a Monday expiration day selects
            // enabled_monday, matching the column names written by saveAvailability.
            String sqlDay = "SELECT ticket_filter_id, " +
                    "enabled_" + ExpirationDayUtil.getExpirationDay(today).getDayOfWeek().name().toLowerCase() +
                    " FROM availability" +
                    " WHERE ticket_filter_id IN (" + joinQuoted(tickets) + ")";
            cursorDay = database.rawQuery(sqlDay, null);
            boolean hasNext = cursorDay.moveToFirst();
            while (hasNext) {
                String ticketFilterId = cursorDay.getString(0);
                // The flag is stored as text, and Boolean.parseBoolean counts only "true" (any
                // case) as enabled, so "1", "yes", an empty string or null all remove the ticket.
                boolean enabled = Boolean.parseBoolean(cursorDay.getString(1));
                if (!enabled) {
                    // List.remove drops only the first matching entry, so an id listed twice in
                    // the input needs two matching rows to disappear completely.
                    available.remove(ticketFilterId);
                }
                hasNext = cursorDay.moveToNext();
            }

            String sqlTime = "SELECT ticket_filter_id, disabled_date_start,disabled_date_end FROM disabled_days WHERE ticket_filter_id IN (" + joinQuoted(tickets) + ")";
            cursorTime = database.rawQuery(sqlTime, null);
            hasNext = cursorTime.moveToFirst();
            // The same expiration day is computed again here and bounded to its start and end, and
            // each disabled range is compared against those bounds.
            ZonedDateTime current = ExpirationDayUtil.getExpirationDay(today);
            ZonedDateTime startOfDay = ExpirationDayUtil.startOfDay(current);
            ZonedDateTime endOfDay = ExpirationDayUtil.endOfDay(current);
            while (hasNext) {
                String ticketFilterId = cursorTime.getString(0);
                ZonedDateTime start = ZonedDateTime.parse(cursorTime.getString(1));
                ZonedDateTime end = ZonedDateTime.parse(cursorTime.getString(2));
                // A disabled period covering the whole day removes the ticket
                boolean beforeNow = startOfDay.isBefore(start) || end.isBefore(endOfDay);
                // The ticket is removed only when the range starts at or before startOfDay and
                // ends at or after endOfDay. A range from the day's start to its end removes it,
                // but a range starting mid-morning makes startOfDay.isBefore(start) true and the
                // ticket stays.
                if (!beforeNow) {
                    available.remove(ticketFilterId);
                }
                hasNext = cursorTime.moveToNext();
            }
        } finally {
            if (cursorDay != null) {
                cursorDay.close();
            }
            if (cursorTime != null) {
                cursorTime.close();
            }
            dbHelpr.close();
        }
        return available;
    }

    /**
     * Looks up tickets by check-in seed and returns the fields of the last returned row whose
     * status is 1 or 2. Rows with other statuses are ignored, so when none qualify, or a
     * SQLiteException occurs, the result is a TicketInfo2 with none of these fields set.
     */
    public TicketInfo2 findTicketByCheckinSeed(String code) {
        SQLiteOpenHelper dbHelper = openHelper(source);
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        try {
            String sqlText = "SELECT event_id, ticket_serial_number, buyer_name, ticket_status, checkin_time" + " FROM " + tableName + " WHERE checkin_seed = ?";
            Cursor cursor = database.rawQuery(sqlText, new String[]{String.valueOf(code)});
            TicketInfo2 info = new TicketInfo2();
            boolean hasNext = cursor.moveToFirst();
            // Each qualifying row overwrites the previous values, so if several rows share a seed
            // the last one read wins.
            while (hasNext) {
                if (cursor.getInt(3) == 1 || cursor.getInt(3) == 2) {
                    info.eventId = cursor.getString(0);
                    info.ticketSerialNumber = cursor.getString(1);
                    info.buyerName = cursor.getString(2);
                    // checkin_time is stored as a long and turned into display text by
                    // Formatter.formatTimestamp.
                    info.checkinTime = Formatter.formatTimestamp(cursor.getLong(4));
                }
                hasNext = cursor.moveToNext();
            }
            cursor.close();
            return info;
        } catch (SQLiteException e) {
            return new TicketInfo2();
        } finally {
            dbHelper.close();
        }
    }

    // Also selects the table and database file for the given mode
    public final SQLiteOpenHelper openHelper(AppMode mode) {
        // Each call builds a new helper, so callers must close what they get. Any mode other than
        // the two handled leaves tableName untouched and returns null.
        SQLiteOpenHelper dbHelper = null;
        if (AppMode.ORGANIZER == mode) {
            dbHelper = new OrganizerDbHelper(context);
            this.tableName = "multi_organizer_tb";
            this.databaseFileName = "organizer.db";
        } else if (AppMode.ASSISTANT == mode) {
            dbHelper = new AssistantDbHelper(context);
            this.tableName = "multi_assistant_tb";
            this.databaseFileName = "assistant.db";
        }

        return dbHelper;
    }

    /**
     * Groups tickets of the listed events that have status 2 or 3 by event id. Status 2 rows go
     * into the checked-in maps and the rest into the not-yet maps. No SQLiteException is caught
     * here, so query errors reach the caller.
     */
    public CheckinResult loadCheckinsByEvents(List<String> eventIds) {
        SQLiteOpenHelper dbHelper = openHelper(source);
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        try {
            String sqlText = "SELECT event_id, ticket_serial_number, checkin_seed, ticket_status, checkin_time"
                    + " FROM " + tableName + " WHERE ticket_status IN (2, 3)"
                    + " AND event_id IN (" + joinQuoted(eventIds) + ")";
            Cursor cursor = database.rawQuery(sqlText, null);
            boolean hasNext = cursor.moveToFirst();
            HashMap<String, String> mapCheckedIn = new HashMap<>();
            HashMap<String, String> mapNotYet = new HashMap<>();
            HashMap<String, HashMap<String, TicketInfo2>> map2CheckedIn = new HashMap<>();
            HashMap<String, HashMap<String, TicketInfo2>> map2NotYet = new HashMap<>();
            HashMap<String, String> mapCheckinTime = new HashMap<>();
            // For each event, seeds are joined with commas, and for status 2 the check-in times
            // are joined in the same order. Two status 2 rows with seeds A and B and times 100 and
            // 200 give "A,B" and "100,200", so the two strings line up by position.
            while (hasNext) {
                int ticketStatus = cursor.getInt(3);
                if (ticketStatus == 2) {
                    String tmp = mapCheckedIn.get(cursor.getString(0));
                    String checkinTime = mapCheckinTime.get(cursor.getString(0));
                    // tmp and checkinTime are always created together for an event, so checking
                    // tmp alone shows whether both already hold values.
                    if (tmp != null) {
                        tmp += ",";
                        checkinTime += ",";
                    } else {
                        tmp = "";
                        checkinTime = "";
                    }
                    tmp = tmp + cursor.getString(2);
                    mapCheckedIn.put(cursor.getString(0), tmp);
                    checkinTime += cursor.getLong(4);
                    mapCheckinTime.put(cursor.getString(0), checkinTime);
                    // Only the check-in seed is filled in these per-ticket records; the other
                    // TicketInfo2 fields stay unset.
                    TicketInfo2 data = new TicketInfo2();
                    data.checkinSeed = cursor.getString(2);
                    HashMap<String, TicketInfo2> map = map2CheckedIn.get(cursor.getString(0));
                    if (map == null) {
                        map = new HashMap<>();
                    }
                    // Inner maps are keyed by Formatter.joinWithComma(event id, serial), so one entry
                    // is kept per ticket.
                    map.put(Formatter.joinWithComma(cursor.getString(0), cursor.getString(1)), data);
                    map2CheckedIn.put(cursor.getString(0), map);
                } else {
                    String tmp = mapNotYet.get(cursor.getString(0));
                    if (tmp != null) {
                        tmp += ",";
                    } else {
                        tmp = "";
                    }
                    tmp = tmp + cursor.getString(2);
                    mapNotYet.put(cursor.getString(0), tmp);
                    TicketInfo2 data = new TicketInfo2();
                    data.checkinSeed = cursor.getString(2);
                    HashMap<String, TicketInfo2> map = map2NotYet.get(cursor.getString(0));
                    if (map == null) {
                        map = new HashMap<>();
                    }
                    map.put(Formatter.joinWithComma(cursor.getString(0), cursor.getString(1)), data);

                    map2NotYet.put(cursor.getString(0), map);
                }
                hasNext = cursor.moveToNext();
            }
            cursor.close();
            CheckinResult bean = new CheckinResult(2);
            bean.checkedInSeeds = mapCheckedIn;
            bean.checkedInTickets = map2CheckedIn;
            bean.checkinTimes = mapCheckinTime;
            bean.notYetSeeds = mapNotYet;
            bean.notYetTickets = map2NotYet;
            return bean;
        } finally {
            dbHelper.close();
        }
    }

    /**
     * Counts rows with status 2 or 3 for one event. The aggregate query always returns exactly one
     * row, and count(*) is 0 when nothing matches, so moving to the first row is always valid.
     */
    public int countCheckedInByEvent(String eventId) {
        SQLiteOpenHelper dbHelper = openHelper(source);
        // try-with-resources closes the database, and the finally block then closes the helper as
        // well.
        try (SQLiteDatabase database = dbHelper.getReadableDatabase()) {
            String sqlText = "SELECT rowid as _id, count(*) as count FROM " + tableName + " WHERE ticket_status IN (2, 3) AND event_id=?";
            Cursor cursor = database.rawQuery(sqlText, new String[]{String.valueOf(eventId)});
            int count = 0;
            cursor.moveToFirst();
            if (cursor.getInt(1) > 0) {
                count = cursor.getInt(1);
            }
            cursor.close();
            return count;
        } finally {
            dbHelper.close();
        }
    }

    /**
     * Same count as countCheckedInByEvent, but over several events whose ids are inlined by
     * joinQuoted instead of bound as arguments.
     */
    public int countCheckedInByEvents(List<String> eventIds) {
        SQLiteOpenHelper dbHelper = openHelper(source);
        try (SQLiteDatabase database = dbHelper.getReadableDatabase()) {
            String sqlText = "SELECT rowid as _id, count(*) as count FROM " + tableName + " WHERE ticket_status IN (2, 3) AND event_id IN (" + joinQuoted(eventIds) + ")";
            Cursor cursor = database.rawQuery(sqlText, null);
            int count = 0;
            cursor.moveToFirst();
            if (cursor.getInt(1) > 0) {
                count = cursor.getInt(1);
            }
            cursor.close();
            return count;
        } finally {
            dbHelper.close();
        }
    }

    /**
     * Returns the subset of the input tickets whose stored status equals the given status, keyed
     * like the input by Formatter.joinWithComma of event id and serial. The query matches on the
     * eventId and ticketSerialNumber fields of each value, not on the map keys.
     */
    public HashMap<String, TicketInfo2> filterTicketsByStatus(HashMap<String, TicketInfo2> tickets, int status) {
        SQLiteOpenHelper dbHelper = openHelper(source);
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        try {
            // Each entry adds an (event_id AND ticket_serial_number) pair, joined by OR, with
            // single quotes doubled. Two entries give " (event_id = 'E' AND ticket_serial_number =
            // 'S1') OR (...)".
            String condition = "";
            for (Map.Entry<String, TicketInfo2> entry : tickets.entrySet()) {
                if (!condition.equals("")) {
                    condition += " OR";
                }
                condition += " (event_id = '" + String.valueOf(entry.getValue().eventId).replace("'", "''")
                        + "' AND ticket_serial_number = '" + String.valueOf(entry.getValue().ticketSerialNumber).replace("'", "''") + "')";
            }

            String sqlText = "SELECT event_id, ticket_serial_number" +
                    " FROM " + tableName + " WHERE (" + condition + ") AND ticket_status = " + status;
            Cursor cursor = database.rawQuery(sqlText, null);

            HashMap<String, TicketInfo2> map = new HashMap<>();
            boolean hasNext = cursor.moveToFirst();
            while (hasNext) {
                // The value is looked up with Formatter.joinWithComma, so input keys must be built the
                // same way or the entry maps to null.
                map.put(Formatter.joinWithComma(cursor.getString(0), cursor.getString(1)), tickets.get(Formatter.joinWithComma(cursor.getString(0), cursor.getString(1))));
                hasNext = cursor.moveToNext();
            }
            cursor.close();
            return map;
        } finally {
            dbHelper.close();
        }
    }
    
    /**
     * Writes one availability row per JSON element that has an Availability object, plus one
     * disabled_days row for each of its DisabledDays entries, all inside a single transaction.
     * Elements without Availability are skipped.
     */
    public void saveAvailability(JSONArray jsonArray) {
        SQLiteOpenHelper dbHelper = openHelper(source);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // Both statements are compiled once and reused for every element; every parameter is
        // rebound before each execute, so no values carry over between rows.
        SQLiteStatement statementAvailability = db.compileStatement("INSERT OR REPLACE INTO availability" +
                " (ticket_filter_id  ,enabled_sunday, enabled_monday, enabled_tuesday, enabled_wednesday, enabled_thursday, enabled_friday, enabled_saturday)" +
                " VALUES (?, ?, ?, ?, ?, ?, ?, ?);");
        SQLiteStatement statementDisabledDays = db.compileStatement("INSERT OR REPLACE INTO disabled_days" +
                " (event_id, ticket_filter_id ,disabled_date_start, disabled_date_end )" +
                " VALUES (?, ?, ?, ?);");
        db.beginTransaction();

        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each element has its own try, so any exception stops only the rest of that
                // element. An availability row can therefore be stored while its disabled days are
                // not, and the transaction still commits.
                try {
                    JSONObject json = jsonArray.getJSONObject(i);
                    if (json.has("Availability")) {
                        String eventId = json.getString("EventId");
                        // Rows are keyed by TicketFilterUtil.normalizeFilterKey of the ticket id, which
                        // filterAvailableTickets matches against ticket_filter_id.
                        String tickedId = TicketFilterUtil.normalizeFilterKey(json.getString("TicketId"));
                        statementAvailability.bindString(1, tickedId);
                        JSONObject availabilityObj = json.getJSONObject("Availability");
                        JSONObject enabledObj = availabilityObj.getJSONObject("EnabledWeekDay");
                        // Weekday flags are stored as the JSON strings themselves;
                        // filterAvailableTickets later reads them with Boolean.parseBoolean.
                        statementAvailability.bindString(2, enabledObj.getString("EnabledSunday"));
                        statementAvailability.bindString(3, enabledObj.getString("EnabledMonday"));
                        statementAvailability.bindString(4, enabledObj.getString("EnabledTuesday"));
                        statementAvailability.bindString(5, enabledObj.getString("EnabledWednesday"));
                        statementAvailability.bindString(6, enabledObj.getString("EnabledThursday"));
                        statementAvailability.bindString(7, enabledObj.getString("EnabledFriday"));
                        statementAvailability.bindString(8, enabledObj.getString("EnabledSaturday"));
                        statementAvailability.execute();

                        JSONArray disabledArray = availabilityObj.getJSONArray("DisabledDays");
                        if (disabledArray.length() > 0) {
                            for (int idx = 0; idx < disabledArray.length(); idx++) {
                                JSONObject disabledOb = disabledArray.getJSONObject(idx);
                                statementDisabledDays.bindString(1, eventId);
                                statementDisabledDays.bindString(2, tickedId);
                                statementDisabledDays.bindString(3, disabledOb.getString("DatetimeStart"));
                                statementDisabledDays.bindString(4, disabledOb.getString("DatetimeEnd"));
                                statementDisabledDays.execute();
                            }
                        }
                    }
                } catch (Exception ignore) {
                }
            }
            // Reached unless an exception escapes the per-element handler, so endTransaction
            // normally commits every row that executed.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            dbHelper.close();
        }
    }

    /**
     * Upserts every ticket in the array under the given event in one transaction and returns the
     * largest UpdateTime among rows written, as parsed by Formatter.parseDateToLong, or 0 when
     * none were written. A JSONException skips only that element. Any other exception ends the
     * loop, and endTransaction then rolls back the whole batch.
     */
    public long saveTickets(String eventId, JSONArray json_array) {
        SQLiteOpenHelper dbHelper = openHelper(source);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        SQLiteStatement statement = db.compileStatement("INSERT OR REPLACE INTO " + tableName
                + " (event_id, ticket_serial_number, ticket_name, buyer_name, ticket_status, seat_number,"
                + " checkin_seed, serial_number_text, serial_number_int, checkin_time, order_time,event_kind,ticket_branch_id,ticket_kind_name,expire_date_start,expire_date_end,ticket_filter_id)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);");
        db.beginTransaction();
        long maxSeconds = 0;
        try {
            for (int i = 0; i < json_array.length(); i++) {
                try {
                    JSONObject json = json_array.getJSONObject(i);
                    String eventKind = json.getString("EventKind");

                    statement.bindString(1, eventId);
                    statement.bindString(2, json.getString("TicketSerialNumber"));
                    statement.bindString(3, json.getString("TicketName"));
                    statement.bindString(4, json.getString("BuyerName"));
                    // Only the literal status "checkin" maps to 1; every other status string is
                    // stored as 0.
                    statement.bindLong(5, json.getString("TicketStatus").equals("checkin") ? 1 : 0);
                    statement.bindString(6, json.getString("SeatNumber"));
                    statement.bindString(7, json.getString("CheckinSeed"));

                    // The serial must contain a hyphen followed by digits. "ABC_1-0042" gives text
                    // "ABC_1" and number 42; a serial without a hyphen or with non-numeric digits
                    // throws an exception that the handler below does not catch.
                    String[] serialNumbers = json.getString("TicketSerialNumber").split("-");
                    String description = serialNumbers[0];
                    statement.bindString(8, description);
                    long serialNumber = Integer.parseInt(serialNumbers[1]);
                    statement.bindLong(9, serialNumber);
                    // The check-in time is taken from CheckinTime only for checked-in tickets with
                    // a non-empty value; otherwise UpdateTime is used.
                    if (json.getString("TicketStatus").equals("checkin") && !json.getString("CheckinTime").equals("")) {
                        statement.bindLong(10, Formatter.parseDateToLong(json.getString("CheckinTime")));
                    } else {
                        statement.bindLong(10, Formatter.parseDateToLong(json.getString("UpdateTime")));
                    }
                    String orderTime = "";
                    try {
                        // OrderTime must be an ISO zoned date-time; it is reduced to yyyy/MM/dd,
                        // and an unparsable value leaves the column as an empty string.
                        ZonedDateTime datetime = ZonedDateTime.parse(json.getString("OrderTime"));
                        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy/MM/dd", Locale.JAPANESE);
                        orderTime = formatter.format(datetime);
                    } catch (Exception ignore) {
                    }
                    statement.bindString(11, orderTime);
                    statement.bindString(12, eventKind);
                    // The filter id is the event id plus the part of the serial text before the
                    // first underscore: event E with "ABC_1-0042" gives "E_ABC", matching the
                    // ticket_filter_id that the availability tables use.
                    String[] filterIdParts = description.split("_");
                    String filterId = eventId + "_" + filterIdParts[0];
                    // single_shot tickets keep the whole serial text as branch id and empty name
                    // and expiry fields; permanent tickets keep only the prefix and read their
                    // optional name and expiry range from the JSON.
                    if ("single_shot".equals(eventKind)) {
                        statement.bindString(13, serialNumbers[0]);
                        statement.bindString(14, "");
                        statement.bindString(15, "");
                        statement.bindString(16, "");
                    } else if ("permanent".equals(eventKind)) {
                        statement.bindString(13, filterIdParts[0]);
                        statement.bindString(14, json.getString("TicketOptionalName"));
                        statement.bindString(15, json.getString("ExpireDatetimeStart"));
                        statement.bindString(16, json.getString("ExpireDatetimeEnd"));
                    }

                    statement.bindString(17, filterId);
                    statement.execute();

                    // Computed after execute, so only elements that were actually written count
                    // toward the returned maximum.
                    long secondsFromJson = Formatter.parseDateToLong(json.getString("UpdateTime"));
                    if (maxSeconds < secondsFromJson) {
                        maxSeconds = secondsFromJson;
                    }
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                }
            }
            db.setTransactionSuccessful();
            return maxSeconds;
        } finally {
            db.endTransaction();
            dbHelper.close();
        }
    }

    /**
     * Sets the status on each ticket, and optionally stamps checkin_time, with one update per
     * entry and no enclosing transaction, so earlier updates stay even if later ones fail. Returns
     * true only when every entry changed exactly one row; an empty map returns true.
     */
    public boolean updateTicketStatus(int status, HashMap<String, TicketInfo2> tickets, boolean recordCheckinTime) {
        SQLiteOpenHelper dbHelper = openHelper(source);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            int result = 0;
            for (Map.Entry<String, TicketInfo2> entry : tickets.entrySet()) {
                ContentValues values = new ContentValues();
                values.put("ticket_status", status);
                if (recordCheckinTime) {
                    Date now = new Date();
                    // The time is stored as local wall-clock digits in yyyyMMddHHmmss form, parsed
                    // into a 14-digit long.
                    values.put("checkin_time", Long.parseLong(new SimpleDateFormat("yyyyMMddHHmmss").format(now)));
                }
                // Keys must be "eventId,serial": the text before the first comma becomes event_id
                // and the text after it, up to the next comma, becomes the serial. A key without a
                // comma throws ArrayIndexOutOfBoundsException.
                String[] whereArgs = {entry.getKey().split(",")[0], entry.getKey().split(",")[1]};
                int res = db.update(tableName, values, "event_id = ? AND ticket_serial_number = ?", whereArgs);
                if (res == 1) {
                    result++;
                }
            }
            return result == tickets.size();
        } finally {
            dbHelper.close();
        }
    }

    /**
     * Sets the status and stamps the current time on all rows with this check-in seed. Returns
     * true only if exactly one row changed, so an unknown seed, a seed shared by several rows, or
     * a SQLiteException all return false.
     */
    public boolean updateStatusByCheckinSeed(int status, String code) {
        SQLiteOpenHelper dbHelper = openHelper(source);
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("ticket_status", status);
            Date now = new Date();
            values.put("checkin_time", Long.parseLong(new SimpleDateFormat("yyyyMMddHHmmss").format(now)));
            int result = database.update(tableName, values, "checkin_seed = ?", new String[]{String.valueOf(code)});
            return result == 1;
        } catch (SQLiteException e) {
            return false;
        } finally {
            dbHelper.close();
        }
    }
    
    /**
     * Joins values as single-quoted SQL literals separated by ", ", doubling inner quotes. For
     * example, a and b'c give "'a', 'b''c'". An empty list gives an empty string, and a null
     * element becomes the literal 'null' through String.valueOf.
     */
    public String joinQuoted(List<String> list) {
        String result = "";
        for (String elem : list) {
            if (!result.equals("")) {
                result = result + ", ";
            }
            result = result + "'" + String.valueOf(elem).replace("'", "''") + "'";
        }
        return result;
    }
}
