package jp.co.weltalin.android.psmorganizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.model.EventType;
import app.organizer.EventInfo;
import app.organizer.EventMap;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The launcher screen fades in the mode selection: both mode buttons. */
    @Test
    public void modeSelectionComesUpWithBothButtons() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.assistant_button).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.organizer_button).getVisibility());
    }

    /** The share link's acode is looked up at once (getEventAmode) and opens the assistant dashboard with that code. */
    @Test
    public void acodeLinkLooksUpTheCodeAndOpensTheAssistantDashboard() throws Exception {
        StandInServers.start();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://tickets.example/main/appli/launch?acode=AC1001&t=a"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        Intent next = null;
        for (int i = 0; i < 400 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(AssistantDashboardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("AC1001", next.getStringExtra("assistant_codes"));
    }

    /** A permanent event's code (AC2001) as the first code: its dashboard row is the facility's, with the counts and ticket kinds from the server. */
    @Test
    public void permanentEventsCodeOpensItsFacilityRow() throws Exception {
        StandInServers.start();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://tickets.example/main/appli/launch?acode=AC2001&t=a"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        Intent next = null;
        for (int i = 0; i < 400 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        AssistantDashboardActivity dashboard = Robolectric.buildActivity(AssistantDashboardActivity.class, next).setup().get();
        EventInfo row = dashboard.events.get(0);
        for (int i = 0; i < 400 && row.tickets.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(EventType.PERMANENT, row.type);
        assertEquals(3, row.totalCount);
        View view = ((ListView) dashboard.findViewById(R.id.event_list_view)).getChildAt(0);
        assertEquals("City Aquarium", ((TextView) view.findViewById(R.id.event_title_text)).getText().toString());
        assertEquals("F001", ((TextView) view.findViewById(R.id.text_event_card_id)).getText().toString());
        view.findViewById(R.id.partylist_manage_layout).performClick();
        EventInfo event = ((EventMap) shadowOf(dashboard).getNextStartedActivity().getSerializableExtra("checked_event_info_list_map")).events.get("P2001");
        assertEquals("AC2001", event.assistantCode);
        assertEquals(2, event.tickets.size());
    }
}
