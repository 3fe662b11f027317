/*
 * Feeds GroupedTextBuilder a map keyed "eventId,serial" holding tickets from two events, and
 * checks that the output has one entry per event.
 */
package app.helper;

import static org.junit.Assert.assertEquals;

import app.organizer.TicketInfo2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import org.junit.Test;

/** The check-in seeds of the selected tickets, comma-joined per event, as the check-in requests send them. */
public class GroupedTextBuilderTest {
    /**
     * The event id is in both the key and the ticket, so the expected grouping holds whichever one
     * the builder reads.
     */
    private static void put(HashMap<String, TicketInfo2> map, String eventId, String serial, String seed) {
        TicketInfo2 ticket = new TicketInfo2();
        ticket.eventId = eventId;
        ticket.ticketSerialNumber = serial;
        ticket.checkinSeed = seed;
        map.put(eventId + "," + serial, ticket);
    }

    @Test
    public void joinsSeedsPerEvent() {
        HashMap<String, TicketInfo2> selected = new HashMap<>();
        put(selected, "E1", "A-1", "s1");
        put(selected, "E1", "A-2", "s2");
        put(selected, "E2", "B-1", "s3");

        HashMap<String, String> grouped = GroupedTextBuilder.groupValuesByKey(selected);

        assertEquals(2, grouped.size());
        // The seeds are compared as a set because HashMap iteration order is not fixed, so s1 and
        // s2 may join in either order.
        assertEquals(new HashSet<>(Arrays.asList("s1", "s2")), new HashSet<>(Arrays.asList(grouped.get("E1").split(","))));
        assertEquals("s3", grouped.get("E2"));
    }
}
