/*
 * Exercises the reception's filter flow on locally saved tickets. Four P1 tickets are saved and P1
 * is set offline, so the reception lists them from the local store. The filter screen is built
 * from the intent the reception starts, an expiry day and a ticket kind are picked through its
 * dialogs and applied, and the reception is paused and resumed to show the result. Resetting the
 * filter brings all four rows back, and the target list opened from the same screen shows one row
 * for the one event.
 */
package app.organizer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.database.TicketRepository;
import app.helper.FilterSettingUtil;
import app.mode.AppMode;
import app.model.EventType;

import java.util.HashMap;

import jp.co.weltalin.android.psmorganizer.CameraPermissionActivity;
import jp.co.weltalin.android.psmorganizer.OrganizerReceptionActivity;
import jp.co.weltalin.android.psmorganizer.R;
import jp.co.weltalin.android.psmorganizer.ReceptionFilterActivity;
import jp.co.weltalin.android.psmorganizer.ReceptionTargetListActivity;
import jp.co.weltalin.android.psmorganizer.SingleEntryApplication;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The reception's filter screen (expiration day, ticket kinds, reset) and the target list, opened from the reception. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SingleEntryApplication.class)
public class ReceptionFilterTest {
    @After
    public void resetUserType() {
        CameraPermissionActivity.userType = null;
    }

    /**
     * Builds one ticket record in the shape saveTickets takes. Buyer name and check-in seed derive
     * from the serial; only the expiry range varies.
     */
    private static JSONObject ticket(String serial, String start, String end) throws Exception {
        return new JSONObject().put("EventKind", "permanent").put("TicketSerialNumber", serial).put("TicketName", "Pass")
                .put("BuyerName", "Buyer " + serial).put("TicketStatus", "waiting").put("SeatNumber", "").put("CheckinSeed", "s" + serial)
                .put("CheckinTime", "").put("UpdateTime", "2026-11-01T10:00:00+0900").put("OrderTime", "2026-11-01T10:00:00+09:00")
                .put("TicketOptionalName", "Day pass").put("ExpireDatetimeStart", start).put("ExpireDatetimeEnd", end);
    }

    /**
     * Unlike the reception test's helper, this one idles the main looper after the click, so the
     * dialog's result is applied before the next line.
     */
    private static void answer(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The add-case button starts the filter screen; its intent is taken from the reception's
     * shadow and used to build that activity.
     */
    private static ReceptionFilterActivity openFilter(OrganizerReceptionActivity reception) {
        reception.findViewById(R.id.btn_add_case).performClick();
        Intent next = shadowOf(reception).getNextStartedActivity();
        return Robolectric.buildActivity(ReceptionFilterActivity.class, next).setup().get();
    }

    @Test
    public void filterNarrowsTheListByDayAndKindUntilReset() throws Exception {
        // T1-0001 and T2-0001 span the day picked below; T1-0002 starts after it, and T1-0003 ends
        // the day before.
        new TicketRepository(CameraPermissionActivity.appContext, AppMode.ORGANIZER).saveTickets("P1", new JSONArray()
                .put(ticket("T1-0001", "2026-12-01T00:00:00+09:00", "2026-12-05T00:00:00+09:00"))
                .put(ticket("T1-0002", "2026-12-06T00:00:00+09:00", "2026-12-31T00:00:00+09:00"))
                .put(ticket("T1-0003", "2026-11-01T00:00:00+09:00", "2026-12-04T23:59:59+09:00"))
                .put(ticket("T2-0001", "2026-12-01T00:00:00+09:00", "2026-12-31T00:00:00+09:00")));
        // Offline mode makes the reception list these saved tickets; the flag is turned off again
        // at the end.
        FilterSettingUtil.setOfflineModeEnabled("P1", true);
        EventInfo event = new EventInfo();
        event.title = "P1";
        event.subtitle = "Zoo";
        event.type = EventType.PERMANENT;
        // The two kinds, T1 and T2, are attached by branchId so the filter screen has kinds to
        // offer.
        for (String kind : new String[]{"T1", "T2"}) {
            TicketInfo info = new TicketInfo();
            info.eventId = "P1";
            info.branchId = kind;
            info.name = kind;
            event.tickets.add(info);
        }
        HashMap<String, EventInfo> events = new HashMap<>();
        events.put("P1", event);
        ActivityController<OrganizerReceptionActivity> controller = Robolectric.buildActivity(OrganizerReceptionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrganizerReceptionActivity.class)
                        .putExtra("checked_event_info_list_map", new EventMap(events))).setup();
        OrganizerReceptionActivity reception = controller.get();
        ViewGroup list = reception.findViewById(R.id.participant_recycler_list);
        assertEquals(4, list.getChildCount());

        ReceptionFilterActivity filter = openFilter(reception);
        filter.findViewById(R.id.text_filter_expiration_day).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowAlertDialog.getLatestDialog();
        // DatePicker months are zero-based, so 11 selects the twelfth month.
        picker.updateDate(2026, 11, 5);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("2026/12/05 (土)", ((TextView) filter.findViewById(R.id.text_filter_expiration_day)).getText().toString());
        filter.findViewById(R.id.text_filter_ticket).performClick();
        ListView kinds = findList(ShadowAlertDialog.getLatestDialog().getWindow().getDecorView());
        // The kind dialog's ListView is found in its window's view tree. Clicking item 0 ticks the
        // first kind, which the result below shows is T1.
        kinds.performItemClick(kinds.getAdapter().getView(0, null, kinds), 0, 0);
        answer(DialogInterface.BUTTON_POSITIVE);
        filter.findViewById(R.id.btn_set_filter).performClick();

        // The reception shows the applied filter only after being paused and resumed.
        controller.pause().resume();
        // Worked result: T1-0002 starts too late, T1-0003 ends too early and T2-0001 is not of the
        // ticked kind, leaving T1-0001 alone.
        assertEquals(1, list.getChildCount());
        assertEquals("Buyer T1-0001", ((TextView) list.getChildAt(0).findViewById(R.id.buyer_name_text)).getText().toString());

        filter = openFilter(reception);
        // Reset asks for confirmation; after はい the day label reads 設定なし again, and applying
        // brings back all four rows.
        filter.findViewById(R.id.btn_filter_reset).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("設定なし", ((TextView) filter.findViewById(R.id.text_filter_expiration_day)).getText().toString());
        filter.findViewById(R.id.btn_set_filter).performClick();
        controller.pause().resume();
        assertEquals(4, list.getChildCount());

        reception.findViewById(R.id.btn_reception_target).performClick();
        ReceptionTargetListActivity targets = Robolectric.buildActivity(ReceptionTargetListActivity.class,
                shadowOf(reception).getNextStartedActivity()).setup().get();
        // One row, because the reception was opened with the single event P1.
        assertEquals(1, ((ViewGroup) targets.findViewById(R.id.reception_target_list)).getChildCount());
        FilterSettingUtil.setOfflineModeEnabled("P1", false);
    }

    /**
     * Depth-first search for the first ListView in the tree. The instanceof check in the loop
     * condition guards the cast, and null means none was found.
     */
    private static ListView findList(android.view.View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = findList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
