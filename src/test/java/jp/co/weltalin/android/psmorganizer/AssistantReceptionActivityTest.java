package jp.co.weltalin.android.psmorganizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import app.helper.FilterSettingUtil;
import app.helper.TicketFilterUtil;
import app.organizer.TicketInfo;
import org.robolectric.shadows.ShadowAlertDialog;

import app.model.EventType;
import app.organizer.Counts;
import app.organizer.EventInfo;
import app.organizer.EventMap;
import app.organizer.TicketInfo2;

import java.util.Collections;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServers;
import storage.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class AssistantReceptionActivityTest {

    /**
     * Same polling as the other tests, but with idle(), which runs only what is already due on the
     * main looper without moving its clock. It allows up to 800 rounds with a 25 ms sleep each.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 800 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Reception lists the event's participants from the server and checks a selected one in online with the assistant code;
     * the checked-in tab then lists it, the waiting tab no more. */
    @Test
    public void receptionListsParticipantsAndChecksInOnline() throws Exception {
        StandInServers.start();
        // The map is keyed by the event's title, as open() below does too.
        EventInfo event = new EventInfo();
        event.title = "E1001";
        event.subtitle = "Spring Concert";
        event.type = EventType.SINGLE_SHOT;
        event.assistantCode = "AC1001";
        HashMap<String, EventInfo> events = new HashMap<>();
        events.put(event.title, event);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AssistantReceptionActivity.class)
                .putExtra("checked_event_info_list_map", new EventMap(events));
        AssistantReceptionActivity activity = Robolectric.buildActivity(AssistantReceptionActivity.class, intent).setup().get();
        await(() -> !activity.sortRestored);
        assertEquals(4, activity.ticketList.size());
        TicketInfo2 ticket = activity.ticketList.stream().filter(t -> !t.checkedIn).findFirst().get();
        // The selection key is the event id and the serial number joined by a comma. selectedCount
        // is set by hand because the map is written directly instead of through a click.
        activity.selectedTickets.put(ticket.eventId + "," + ticket.ticketSerialNumber, ticket);
        activity.selectedCount = 1;
        activity.findViewById(R.id.checkin_bottom_layout).performClick();
        // The selection map empties once the online check-in has finished, so it serves as the
        // wait condition.
        await(() -> activity.selectedTickets.isEmpty());
        assertEquals("オンラインモードでの参加者の受付が完了しました。", toast());
        // The right tab must list only checked-in tickets, now including this one. The center tab
        // must list only waiting tickets, without it.
        activity.findViewById(R.id.tab_right).performClick();
        assertTrue(activity.ticketList.stream().anyMatch(t -> t.ticketSerialNumber.equals(ticket.ticketSerialNumber)));
        assertTrue(activity.ticketList.stream().allMatch(t -> t.checkedIn));
        activity.findViewById(R.id.tab_center).performClick();
        assertTrue(activity.ticketList.stream().noneMatch(t -> t.checkedIn || t.ticketSerialNumber.equals(ticket.ticketSerialNumber)));
    }

    private static String toast() {
        // The toast uses a custom view, so its text is read from msg_text rather than through
        // ShadowToast's text helper.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.msg_text)).getText().toString();
    }

    @After
    public void cleanUp() {
        // AC2001 is the code the offline test switches to offline mode. That flag and AC1001's
        // saved ticket filter live outside the activity and would carry into later tests.
        FilterSettingUtil.setOfflineModeEnabled("AC2001", false);
        PreferenceStore.open(TicketFilterUtil.appContext, "AC1001").edit().remove("ticket_filter_target").commit();
        CameraPermissionActivity.userType = null;
    }

    /**
     * Builds reception for one event, with one TicketInfo per kind whose branch id and name are
     * both the kind string. The controller is returned so that a test can pause and resume the
     * activity.
     */
    private static ActivityController<AssistantReceptionActivity> open(String id, String code, EventType type, String... kinds) {
        EventInfo event = new EventInfo();
        event.title = id;
        event.subtitle = id;
        event.type = type;
        event.assistantCode = code;
        for (String kind : kinds) {
            TicketInfo info = new TicketInfo();
            info.eventId = id;
            info.branchId = kind;
            info.name = kind;
            event.tickets.add(info);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AssistantReceptionActivity.class)
                .putExtra("checked_event_info_list_map", new EventMap(new HashMap<>(Collections.singletonMap(id, event))));
        return Robolectric.buildActivity(AssistantReceptionActivity.class, intent).setup();
    }

    /**
     * Offline, a searched participant is checked in locally (unsynced); the sync banner sends it to the service with the assistant
     * code. Back online, the reception's scanner checks a read ticket in with the service.
     */
    @Test
    public void offlineCheckinSyncThenScan() throws Exception {
        StandInServers.start();
        AssistantReceptionActivity activity = open("P2001", "AC2001", EventType.PERMANENT).get();
        await(() -> !activity.sortRestored);
        ToggleButton toggle = activity.findViewById(R.id.offline_togglebutton);
        toggle.setPressed(true);
        toggle.performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until the offline flag is stored and the list has been reloaded.
        await(() -> FilterSettingUtil.isOfflineModeEnabled("AC2001") && !activity.sortRestored);
        ((EditText) activity.findViewById(R.id.search_edit_text)).setText("Aya");
        // The search text set just above narrows the list to the one participant matching Aya.
        ViewGroup list = activity.findViewById(R.id.participant_recycler_list);
        assertEquals(1, list.getChildCount());
        // Clicking the row selects it, and the bottom bar then checks it in locally.
        list.getChildAt(0).performClick();
        activity.findViewById(R.id.checkin_bottom_layout).performClick();
        assertEquals("オフラインモードでの参加者の受付が完了しました。", toast());
        // The local database now counts one check-in that has not yet been sent.
        assertEquals(1, activity.database.countCheckedInByEvents(activity.eventIds));
        activity.findViewById(R.id.partylist_sync_layout).performClick();
        // After the sync banner is clicked, the count falls to zero once the service has taken the
        // check-in.
        await(() -> activity.database.countCheckedInByEvents(activity.eventIds) == 0);
        assertEquals("参加者の同期が完了しました。", toast());
        // A second click on the toggle goes back online, and no confirmation is answered here.
        toggle.performClick();
        // The camera permission is granted first, so the scan button starts the scanner instead of
        // asking for permission.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.findViewById(R.id.checkin_qr_scan).performClick();
        // The system property gives the scanner the image of a QR code for this ticket, built by
        // ScanTest.qrImage.
        System.setProperty("scan.image", ScanTest.qrImage("CSP2001T10002"));
        // doneCount is shared global state, so the test waits for one more than its current value
        // rather than for a fixed number.
        int done = Counts.INSTANCE.doneCount;
        // The scanner is built from the intent that reception started, so it receives reception's
        // extras.
        Robolectric.buildActivity(ContinuousQRCodeScanActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        await(() -> Counts.INSTANCE.doneCount == done + 1);
    }

    /** Online, the assistant's list is searched, sorted by ticket name and narrowed by the ticket-kind filter. */
    @Test
    public void searchSortAndFilter() throws Exception {
        StandInServers.start();
        ActivityController<AssistantReceptionActivity> controller = open("E1001", "AC1001", EventType.SINGLE_SHOT, "A", "B");
        AssistantReceptionActivity activity = controller.get();
        await(() -> !activity.sortRestored);
        assertEquals("Taro Yamada", activity.ticketList.get(0).buyerName);
        ((Spinner) activity.findViewById(R.id.spinner_sort)).setSelection(2);
        // The extra idle lets the spinner's selection callback run before the wait for the reload.
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> !activity.sortRestored);
        assertEquals("Jiro Tanaka", activity.ticketList.get(0).buyerName);
        ((EditText) activity.findViewById(R.id.search_edit_text)).setText("A-0002");
        // Searching by serial number leaves one ticket. Clearing the search restores the whole
        // list before filtering.
        assertEquals(1, activity.ticketList.size());
        ((EditText) activity.findViewById(R.id.search_edit_text)).setText("");
        activity.findViewById(R.id.btn_add_case).performClick();
        // The filter screen is built from the intent that reception started, as the framework
        // would build it.
        ReceptionFilterActivity filter = Robolectric.buildActivity(ReceptionFilterActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        filter.findViewById(R.id.text_filter_ticket).performClick();
        // The ticket-kind dialog shows a ListView of the kinds given to open(). Item 0 is chosen
        // and then confirmed.
        ListView kinds = (ListView) shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getView();
        kinds.performItemClick(kinds.getAdapter().getView(0, null, kinds), 0, 0);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        filter.findViewById(R.id.btn_set_filter).performClick();
        // Reception picks up the saved filter on resume, so the controller pauses and resumes it.
        controller.pause().resume();
        await(() -> !activity.sortRestored);
        // Two of the event's tickets have serial numbers starting with A-, and only those two
        // remain.
        assertEquals(2, activity.ticketList.size());
        assertTrue(activity.ticketList.stream().allMatch(t -> t.ticketSerialNumber.startsWith("A-")));
    }
}
