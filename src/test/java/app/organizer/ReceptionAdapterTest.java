/*
 * Binds a RecyclerView straight to ReceptionAdapter over two events and checks each row's type
 * label and target text. It then checks that removing an event and notifying the adapter drops its
 * row.
 */
package app.organizer;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.EventType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.weltalin.android.psmorganizer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The reception target list: one row per event, the facility for permanent events and the title for single shots. */
@RunWith(RobolectricTestRunner.class)
public class ReceptionAdapterTest {
    private static EventInfo event(EventType type, String title, String facility) {
        EventInfo event = new EventInfo();
        event.type = type;
        event.subtitle = title;
        event.facilityName = facility;
        return event;
    }

    @Test
    public void rowsShowTypeAndTarget() {
        // The list is mutable so the removal below changes what the adapter shows; the single-shot
        // event has no facility.
        List<EventInfo> events = new ArrayList<>(Arrays.asList(
                event(EventType.PERMANENT, "Admission", "City Aquarium"),
                event(EventType.SINGLE_SHOT, "Summer Concert", null)));
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        ReceptionAdapter adapter = new ReceptionAdapter(events);
        list.setAdapter(adapter);

        assertEquals(2, list.getChildCount());
        assertEquals("常設", ((TextView) list.getChildAt(0).findViewById(R.id.event_type_text)).getText().toString());
        assertEquals("City Aquarium", ((TextView) list.getChildAt(0).findViewById(R.id.reception_target_text)).getText().toString());
        assertEquals("単発", ((TextView) list.getChildAt(1).findViewById(R.id.event_type_text)).getText().toString());
        assertEquals("Summer Concert", ((TextView) list.getChildAt(1).findViewById(R.id.reception_target_text)).getText().toString());

        // The adapter reads the list it was given, so removing the first event and notifying
        // leaves one row.
        events.remove(0);
        adapter.notifyDataSetChanged();
        assertEquals(1, list.getChildCount());
    }
}
