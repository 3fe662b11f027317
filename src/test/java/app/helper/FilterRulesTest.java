/*
 * Drives the filter helpers on SingleEntryApplication through their stored preferences.
 * FilterSettingUtil records each account key. TicketFilterUtil reads the ticket targets saved
 * under an event-id key and marks the tickets that match. ExpirationDayUtil saves one instant per
 * key and widens it to a whole Tokyo day, and EventListUtil picks out single-shot ids. The tests
 * read and write the same preference files the helpers use, so what one step stores is what the
 * next reads.
 */
package app.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.model.EventType;
import app.organizer.EventInfo;
import app.organizer.TicketInfo;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import jp.co.weltalin.android.psmorganizer.SingleEntryApplication;

import storage.PreferenceStore;

/** The reception filter: the account key of a selection, the stored ticket targets and the expiration-day window. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SingleEntryApplication.class)
public class FilterRulesTest {
    /**
     * Builds a permanent event whose title is the id, with one ticket per branch named
     * "id-branch". The assertions show the helpers take the title as the event id.
     */
    private static EventInfo event(String id, String... branches) {
        EventInfo event = new EventInfo();
        event.title = id;
        event.type = EventType.PERMANENT;
        for (String branch : branches) {
            TicketInfo ticket = new TicketInfo();
            ticket.eventId = id;
            ticket.branchId = branch;
            ticket.name = id + "-" + branch;
            event.tickets.add(ticket);
        }
        return event;
    }

    @Test
    public void accountKeyIsTheSortedEventIdsRegisteredOnce() {
        // Input R2, R1 gives "R1,R2". The second call must not record the key again, so the
        // "@"-separated list ends with "R1,R2" then "R1".
        List<EventInfo> events = Arrays.asList(event("R2"), event("R1"));
        assertEquals("R1,R2", FilterSettingUtil.resolveOrganizerName(events));
        assertEquals("R1,R2", FilterSettingUtil.resolveOrganizerName(events));
        assertEquals("R1", FilterSettingUtil.resolveOrganizerName(Arrays.asList(event("R1"))));
        List<String> names = Arrays.asList(PreferenceStore.open(FilterSettingUtil.appContext, "organizer_setting")
                .getString("organizer_setting_pref_key", "").split("@"));
        assertEquals(Arrays.asList("R1,R2", "R1"), names.subList(names.size() - 2, names.size()));
    }

    @Test
    public void storedTargetsSelectTheirTickets() {
        // No filter exists until a target string is saved in the preference file named by the
        // event key.
        assertFalse(TicketFilterUtil.hasTicketFilter("E1,E2"));
        PreferenceStore.open(TicketFilterUtil.appContext, "E1,E2").edit().putString("ticket_filter_target", "E1_A,E1_B,E2_C").commit();

        // "E1_A,E1_B,E2_C" splits at commas and then at "_" into event id and branch, grouped by
        // event in stored order.
        HashMap<String, List<String>> targets = TicketFilterUtil.parseFilterTargets("E1,E2");
        assertEquals(Arrays.asList("A", "B"), targets.get("E1"));
        assertEquals(Arrays.asList("C"), targets.get("E2"));

        List<EventInfo> events = Arrays.asList(event("E1", "A", "B", "X"), event("E2", "C"));
        // Tickets A, B and C match, and X does not. Matching sets selected on each ticket it finds
        // and keys the result by "eventId_branch", the same form filterKeyOf returns.
        HashMap<String, TicketInfo> matched = TicketFilterUtil.matchFilterTargets("E1,E2", events);
        assertTrue(TicketFilterUtil.hasTicketFilter("E1,E2"));
        assertEquals(3, matched.size());
        assertTrue(matched.containsKey("E1_B"));
        assertTrue(events.get(0).tickets.get(0).selected);
        assertFalse(events.get(0).tickets.get(2).selected);
        assertEquals("E2_C", TicketFilterUtil.filterKeyOf(events.get(1).tickets.get(0)));
    }

    @Test
    public void expirationDayIsAWholeTokyoDay() {
        String key = "P2001";
        assertFalse(ExpirationDayUtil.hasExpirationDay(key));
        // 20:00 UTC is 05:00 the next morning in Tokyo, so the stored day is the fifth, not the
        // fourth. The formatted key is yyyyMMdd.
        ZonedDateTime noonUtc = ZonedDateTime.of(2026, 3, 4, 20, 0, 0, 0, ZoneId.of("UTC"));
        ExpirationDayUtil.setExpirationDay(key, noonUtc.toEpochSecond());

        assertTrue(ExpirationDayUtil.hasExpirationDay(key));
        ZonedDateTime day = ExpirationDayUtil.getExpirationDay(key);
        assertEquals("20260305", ExpirationDayUtil.formatExpirationDay(key));
        // The bounds run from 00:00 to the last nanosecond of that Tokyo day.
        assertEquals(ZonedDateTime.of(2026, 3, 5, 0, 0, 0, 0, ZoneId.of("Asia/Tokyo")), ExpirationDayUtil.startOfDay(day));
        assertEquals(ZonedDateTime.of(2026, 3, 5, 23, 59, 59, 999999999, ZoneId.of("Asia/Tokyo")), ExpirationDayUtil.endOfDay(day));

        // Clearing removes the stored value, so hasExpirationDay is false again.
        ExpirationDayUtil.clearExpirationDay(key);
        assertFalse(ExpirationDayUtil.hasExpirationDay(key));
    }

    @Test
    public void singleShotIdsGoToTheOrderSummary() {
        EventInfo single = event("E7");
        single.type = EventType.SINGLE_SHOT;
        EventInfo other = event("E8");
        other.type = EventType.SINGLE_SHOT;
        // Only SINGLE_SHOT events are joined, in input order, and the permanent P1 is skipped.
        assertEquals("E7,E8", EventListUtil.joinSingleShotIds(Arrays.asList(single, event("P1"), other)));
    }
}
