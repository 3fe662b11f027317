/*
 * Checks how ReceptionFilterActivity's ticket picker merges a stored ticket filter with a new pick
 * and writes the result back. An event with two tickets is passed in the intent, and a stored
 * target is seeded in the event's PreferenceStore file. The picker dialog is then driven through
 * its list and its positive button. The final assertions read both the activity's selectedTickets
 * and what TicketFilterUtil parses back from storage.
 */
package app.organizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;

import app.helper.TicketFilterUtil;
import app.mode.AppMode;
import app.model.EventType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import jp.co.weltalin.android.psmorganizer.CameraPermissionActivity;
import jp.co.weltalin.android.psmorganizer.R;
import jp.co.weltalin.android.psmorganizer.ReceptionFilterActivity;
import jp.co.weltalin.android.psmorganizer.SingleEntryApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import storage.PreferenceStore;

/** The ticket picker of the reception filter: stored tickets start ticked, a row tap adds one, "追加" keeps both. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SingleEntryApplication.class)
public class TicketPickerTest {
    /** The user type is static: the next test starts with none. */
    @After
    public void resetUserType() {
        CameraPermissionActivity.userType = null;
    }

    @Test
    public void pickedTicketsAreAddedToTheStoredOnes() {
        EventInfo event = new EventInfo();
        event.title = "T1";
        event.type = EventType.PERMANENT;
        // Two tickets, branches A and B, both under event T1. The picker keys them as
        // eventId_branchId, e.g. T1_A.
        for (String branch : new String[]{"A", "B"}) {
            TicketInfo ticket = new TicketInfo();
            ticket.eventId = "T1";
            ticket.branchId = branch;
            ticket.name = "Ticket " + branch;
            event.tickets.add(ticket);
        }
        // Seeds the stored filter with T1_A only. commit writes synchronously, so the value is in
        // place before the activity reads it.
        PreferenceStore.open(TicketFilterUtil.appContext, "T1").edit().putString("ticket_filter_target", "T1_A").commit();
        // Organizer mode is set before the activity is built.
        CameraPermissionActivity.userType = AppMode.ORGANIZER;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReceptionFilterActivity.class)
                .putExtra("reception_target_event_list", new ArrayList<>(Arrays.asList(event)));
        ReceptionFilterActivity filter = Robolectric.buildActivity(ReceptionFilterActivity.class, intent).setup().get();

        // Tapping the ticket filter text opens the picker as an AlertDialog, which
        // ShadowAlertDialog records as the latest dialog.
        filter.findViewById(R.id.text_filter_ticket).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The dialog's ListView is found by a depth-first search of its decor view.
        ListView list = findList(dialog.getWindow().getDecorView());
        // Row 0 (ticket A) is built ticked because T1_A was stored.
        assertTrue(((CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.checkbox_ticket_filter)).isChecked());
        // Clicking row 1 (ticket B) adds it to the pick; the position and the id are both 1.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the dialog's result reach the activity before
        // selectedTickets is read.
        shadowOf(Looper.getMainLooper()).idle();

        // Both the stored A and the picked B are in the selection.
        assertEquals(new HashSet<>(Arrays.asList("T1_A", "T1_B")), filter.selectedTickets.keySet());
        filter.findViewById(R.id.btn_set_filter).performClick();
        // Applying the filter stores it. parseFilterTargets then maps T1 to the branch ids A and
        // B, compared as a set so their order doesn't matter.
        assertEquals(new HashSet<>(Arrays.asList("A", "B")), new HashSet<>(TicketFilterUtil.parseFilterTargets("T1").get("T1")));
    }

    /**
     * Returns the first ListView at or below the given view in depth-first order, or null if there
     * is none.
     */
    private static ListView findList(android.view.View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
