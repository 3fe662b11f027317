/*
 * Drives OrganizerReceptionActivity under Robolectric over tickets saved straight into
 * TicketRepository, with offline mode switched on for the event. Each test builds an EventInfo and
 * wraps it in an EventMap under the intent extra the activity reads. It then checks the rendered
 * rows, counters and selection state. The first test covers ticking rows by checkbox and by row
 * tap, and the tab switch; the second covers the 200-row cap and re-sorting through the spinner.
 * The @After step resets static state that the activity and helpers keep between tests.
 */
package app.organizer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import app.database.TicketRepository;
import app.helper.ExpirationDayUtil;
import app.helper.FilterSettingUtil;
import app.mode.AppMode;
import app.model.EventType;

import java.util.HashMap;

import jp.co.weltalin.android.psmorganizer.CameraPermissionActivity;
import jp.co.weltalin.android.psmorganizer.OrganizerReceptionActivity;
import jp.co.weltalin.android.psmorganizer.R;
import jp.co.weltalin.android.psmorganizer.SingleEntryApplication;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The reception list in offline mode: rows from the local table by tab, and the selection count of ticked rows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SingleEntryApplication.class)
public class ReceptionListTest {
    /**
     * Builds one ticket in the JSON shape saveTickets takes. Only serial, buyer and status vary,
     * and CheckinSeed is "seed-" plus the serial, e.g. A-1 gives seed-A-1. put returns the same
     * JSONObject, so a caller can chain a further put to override a field, as the second test does
     * with TicketName.
     */
    private static JSONObject ticket(String serial, String buyer, String status) throws Exception {
        return new JSONObject().put("EventKind", "single_shot").put("TicketSerialNumber", serial).put("TicketName", "S席")
                .put("BuyerName", buyer).put("TicketStatus", status).put("SeatNumber", "").put("CheckinSeed", "seed-" + serial)
                .put("CheckinTime", "").put("UpdateTime", "2026-03-01T10:00:00+0900").put("OrderTime", "2026-02-01T10:00:00+09:00");
    }

    /**
     * Reads the text of the view with this id inside a row or a whole window; the cast throws
     * ClassCastException if the id names a view that is not a TextView.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The user type and the preferences' context are static: the next test starts with no user type or expiration day. */
    @After
    public void resetUserType() {
        CameraPermissionActivity.userType = null;
        // Only E1 gets an expiration day set, so only its day is cleared.
        ExpirationDayUtil.clearExpirationDay("E1");
    }

    @Test
    public void listsLocalTicketsAndCountsTheSelection() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The tickets are written through the repository in organizer mode before the activity
        // exists, so its first load finds one waiting and one checked-in row.
        new TicketRepository(CameraPermissionActivity.appContext, AppMode.ORGANIZER).saveTickets("E1",
                new JSONArray().put(ticket("A-1", "Sato", "waiting")).put(ticket("A-2", "Suzuki", "checkin")));
        FilterSettingUtil.setOfflineModeEnabled("E1", true);
        ExpirationDayUtil.setExpirationDay("E1", 1767193200L); // single-shot rows ignore the expiration day
        EventInfo event = new EventInfo();
        event.title = "E1";
        event.subtitle = "Summer Concert";
        event.type = EventType.SINGLE_SHOT;
        HashMap<String, EventInfo> events = new HashMap<>();
        events.put("E1", event);
        // The map key E1 matches the id the tickets were saved under.
        Intent intent = new Intent(app, OrganizerReceptionActivity.class).putExtra("checked_event_info_list_map", new EventMap(events));
        // setup() runs the activity through create, start, resume and visible, so the list is laid
        // out and its child rows exist before the assertions.
        OrganizerReceptionActivity reception = Robolectric.buildActivity(OrganizerReceptionActivity.class, intent).setup().get();

        ViewGroup list = reception.findViewById(R.id.participant_recycler_list);
        // The first tab shows both the waiting and the checked-in ticket.
        assertEquals(2, list.getChildCount());
        assertEquals("Sato", text(list.getChildAt(0), R.id.buyer_name_text));
        // The title cell shows the event's subtitle, not its title E1.
        assertEquals("Summer Concert", text(list.getChildAt(0), R.id.title_text));

        // One row is ticked by its checkbox and the other by tapping the row itself; both paths
        // add to selectedTickets, giving 2, and the header counter shows the same number.
        list.getChildAt(0).findViewById(R.id.item_checkbox).performClick();
        list.getChildAt(1).performClick();
        assertEquals(2, reception.selectedTickets.size());
        assertEquals("2", text(reception.getWindow().getDecorView(), R.id.selected_num_text));
        // Tapping the second row again unticks it, so the count drops from 2 to 1.
        list.getChildAt(1).performClick();
        assertEquals(1, reception.selectedCount);

        // The right tab keeps only the checked-in Suzuki row, and switching tabs empties the
        // selection.
        reception.findViewById(R.id.tab_right).performClick();
        assertEquals(1, list.getChildCount());
        assertEquals("Suzuki", text(list.getChildAt(0), R.id.buyer_name_text));
        assertEquals(0, reception.selectedTickets.size());
    }

    /** At most 200 rows show, with "件以上" and the footer beyond that; the sort spinner re-reads the local rows in its order. */
    @Test
    public void showsAtMost200RowsAndSortsByTicketName() throws Exception {
        // One checked-in row with a different TicketName, plus 200 waiting rows, makes 201 rows,
        // one past the 200-row cap.
        JSONArray rows = new JSONArray().put(ticket("B-0001", "Kondo", "checkin").put("TicketName", "A席"));
        for (int i = 1; i <= 200; i++) {
            // Serials are zero-padded to four digits, A-0001 to A-0200.
            rows.put(ticket(String.format("A-%04d", i), "Buyer " + i, "waiting"));
        }
        new TicketRepository(CameraPermissionActivity.appContext, AppMode.ORGANIZER).saveTickets("E2", rows);
        FilterSettingUtil.setOfflineModeEnabled("E2", true);
        EventInfo event = new EventInfo();
        event.title = "E2";
        event.type = EventType.SINGLE_SHOT;
        HashMap<String, EventInfo> events = new HashMap<>();
        events.put("E2", event);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrganizerReceptionActivity.class)
                .putExtra("checked_event_info_list_map", new EventMap(events));
        OrganizerReceptionActivity reception = Robolectric.buildActivity(OrganizerReceptionActivity.class, intent).setup().get();
        View decor = reception.getWindow().getDecorView();
        // Only 200 of the 201 saved rows are loaded.
        assertEquals(200, reception.ticketList.size());
        // The counter's number and its unit text are checked joined together.
        assertEquals("200件以上", text(decor, R.id.text_ticket_counter) + text(decor, R.id.text_ticket_counter_type));
        assertEquals(View.VISIBLE, reception.findViewById(R.id.footer_exceed_limit).getVisibility());
        // In the default order the first row is Buyer 1, even though Kondo's row was saved first.
        assertEquals("Buyer 1", reception.ticketList.get(0).buyerName);

        ((Spinner) reception.findViewById(R.id.spinner_sort)).setSelection(2);
        // Idling the main looper lets the spinner's selection callback and the re-read of the rows
        // run before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        // Sorting by ticket name (spinner position 2) moves Kondo's differently named ticket to
        // the top.
        assertEquals("Kondo", reception.ticketList.get(0).buyerName);

        // The right tab holds only the one checked-in row, so the counter shows 1 without the
        // over-limit suffix and the footer is hidden.
        reception.findViewById(R.id.tab_right).performClick();
        assertEquals("1件", text(decor, R.id.text_ticket_counter) + text(decor, R.id.text_ticket_counter_type));
        assertEquals(View.GONE, reception.findViewById(R.id.footer_exceed_limit).getVisibility());
    }
}
