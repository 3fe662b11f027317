/*
 * Runs the local ticket table through a TicketRepository in organizer mode. Downloaded rows are
 * saved, looked up by check-in seed, moved between statuses, counted, and split into checked-in
 * and not-yet groups per event. Day availability for ticket kinds is also saved and filtered
 * against a stored expiration day. The ticket and availability helpers build the JSON shapes the
 * save methods read. keys builds the selection maps, keyed "eventId,serial", that status updates
 * and filters take.
 */
package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.compat2.Formatter;
import app.helper.ExpirationDayUtil;
import app.mode.AppMode;
import app.model.CheckinResult;
import app.organizer.TicketInfo2;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.HashMap;
import java.util.List;

import jp.co.weltalin.android.psmorganizer.SingleEntryApplication;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class TicketRepositoryTest {

    private final TicketRepository repository = new TicketRepository(RuntimeEnvironment.getApplication(), AppMode.ORGANIZER);

    /**
     * Every field is a string, including the empty SeatNumber and CheckinTime. Only serial,
     * status, seed and UpdateTime vary between rows.
     */
    private static JSONObject ticket(String serial, String status, String seed, String updateTime) throws Exception {
        return new JSONObject().put("EventKind", "single_shot").put("TicketSerialNumber", serial).put("TicketName", "S seat")
                .put("BuyerName", "Buyer " + serial).put("TicketStatus", status).put("SeatNumber", "").put("CheckinSeed", seed)
                .put("CheckinTime", "").put("UpdateTime", updateTime).put("OrderTime", "2026-11-01T10:00:00+09:00");
    }

    /**
     * Each TicketInfo2 holds only the event id and serial that the key "E1,serial" is made of. The
     * assertions compare the key sets of these maps.
     */
    private static HashMap<String, TicketInfo2> keys(String... serials) {
        HashMap<String, TicketInfo2> map = new HashMap<>();
        for (String serial : serials) {
            TicketInfo2 info = new TicketInfo2();
            info.eventId = "E1";
            info.ticketSerialNumber = serial;
            map.put("E1," + serial, info);
        }
        return map;
    }

    /** Downloaded rows are stored with "checkin" as status 1; offline check-ins (2) and cancellations (3) wait for sync. */
    @Test
    public void storesTicketsAndCollectsUnsyncedCheckins() throws Exception {
        // Four rows for one event: three waiting and one already checked in. The UpdateTimes are
        // out of order, so the maximum is the second row, not the last.
        JSONArray rows = new JSONArray().put(ticket("A-0001", "waiting", "s1", "2026-12-01T10:00:00+0900"))
                .put(ticket("A-0002", "waiting", "s2", "2026-12-03T09:30:00+0900"))
                .put(ticket("A-0003", "waiting", "s3", "2026-12-02T10:00:00+0900"))
                .put(ticket("B-0001", "checkin", "s4", "2026-12-01T10:00:00+0900"));
        // the latest UpdateTime comes back, as the local time yyyyMMddHHmmss
        assertEquals(Formatter.parseDateToLong("2026-12-03T09:30:00+0900"), repository.saveTickets("E1", rows));
        assertEquals("B-0001", repository.findTicketByCheckinSeed("s4").ticketSerialNumber);
        // A waiting ticket's seed still finds an object, but its serial is null, so the lookup
        // does not return null itself.
        assertNull(repository.findTicketByCheckinSeed("s1").ticketSerialNumber);

        assertEquals(true, repository.updateTicketStatus(2, keys("A-0001", "A-0003"), true));
        repository.updateTicketStatus(3, keys("B-0001"), false);
        // The count of 3 is A-0001 and A-0003 at status 2 plus B-0001 at status 3. A-0002 is still
        // waiting and is not counted.
        assertEquals(3, repository.countCheckedInByEvents(List.of("E1")));
        // Of A-0002 (waiting) and B-0001 (status 3), filtering on status 3 keeps only B-0001.
        assertEquals(keys("B-0001").keySet(), repository.filterTicketsByStatus(keys("A-0002", "B-0001"), 3).keySet());

        // For E1, the seeds and check-in times of the two status-2 rows come back comma-joined in
        // matching counts. The status-3 row B-0001 falls into the not-yet group with its seed s4.
        // The waiting A-0002 is in neither group.
        CheckinResult result = repository.loadCheckinsByEvents(List.of("E1"));
        String[] seeds = result.checkedInSeeds.get("E1").split(",");
        assertEquals(2, seeds.length);
        assertEquals(2, result.checkinTimes.get("E1").split(",").length);
        assertEquals(keys("A-0001", "A-0003").keySet(), result.checkedInTickets.get("E1").keySet());
        assertEquals("s4", result.notYetSeeds.get("E1"));
        assertEquals(keys("B-0001").keySet(), result.notYetTickets.get("E1").keySet());
    }

    /**
     * Builds one entry for event P1. Every weekday flag is the string "true" except the named day.
     * A single disabled period is added only when a start is given.
     */
    private static JSONObject availability(String ticketId, String disabledWeekday, String disabledStart, String disabledEnd) throws Exception {
        JSONObject week = new JSONObject();
        for (String day : new String[]{"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"}) {
            week.put("Enabled" + day, String.valueOf(!day.equals(disabledWeekday)));
        }
        JSONArray disabled = new JSONArray();
        if (disabledStart != null) {
            disabled.put(new JSONObject().put("DatetimeStart", disabledStart).put("DatetimeEnd", disabledEnd));
        }
        return new JSONObject().put("EventId", "P1").put("TicketId", ticketId)
                .put("Availability", new JSONObject().put("EnabledWeekDay", week).put("DisabledDays", disabled));
    }

    /** On the chosen day a kind is dropped when its weekday is disabled or a disabled period covers the whole day. */
    @Test
    @Config(application = SingleEntryApplication.class)
    public void availabilityDropsKindsDisabledOnTheChosenDay() throws Exception {
        // Stores midnight Tokyo time of the chosen day, a Monday, under "key".
        ExpirationDayUtil.setExpirationDay("key", ZonedDateTime.of(2026, 12, 21, 0, 0, 0, 0, ZoneId.of("Asia/Tokyo")).toEpochSecond());
        repository.saveAvailability(new JSONArray().put(availability("P1_T1", null, null, null))
                .put(availability("P1_T2", "Monday", null, null))
                .put(availability("P1_T3", null, "2026-12-20T00:00:00+09:00", "2026-12-22T00:00:00+09:00"))
                .put(availability("P1_T4", null, "2026-12-21T10:00:00+09:00", "2026-12-21T18:00:00+09:00")));
        // T1 has no restriction and stays. T2 is off on Mondays and is dropped. T3's period runs
        // from the day before to the day after, covering the whole chosen day, so it is dropped.
        // T4 is blocked only from 10:00 to 18:00, so it stays. Input order is kept.
        assertEquals(List.of("P1_T1", "P1_T4"), repository.filterAvailableTickets(List.of("P1_T1", "P1_T2", "P1_T3", "P1_T4"), "key"));
    }
}
