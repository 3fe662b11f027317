package jp.co.weltalin.android.psmorganizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import app.model.EventType;
import app.organizer.EventInfo;
import app.organizer.EventMap;
import app.organizer.TicketInfo2;

import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class AssistantReceptionActivityTest {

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
        activity.selectedTickets.put(ticket.eventId + "," + ticket.ticketSerialNumber, ticket);
        activity.selectedCount = 1;
        activity.findViewById(R.id.checkin_bottom_layout).performClick();
        await(() -> activity.selectedTickets.isEmpty());
        assertEquals("オンラインモードでの参加者の受付が完了しました。", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.msg_text)).getText().toString());
        activity.findViewById(R.id.tab_right).performClick();
        assertTrue(activity.ticketList.stream().anyMatch(t -> t.ticketSerialNumber.equals(ticket.ticketSerialNumber)));
        assertTrue(activity.ticketList.stream().allMatch(t -> t.checkedIn));
        activity.findViewById(R.id.tab_center).performClick();
        assertTrue(activity.ticketList.stream().noneMatch(t -> t.checkedIn || t.ticketSerialNumber.equals(ticket.ticketSerialNumber)));
    }
}
