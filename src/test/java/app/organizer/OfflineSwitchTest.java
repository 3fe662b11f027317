/*
 * Drives AssistantReceptionActivity for one permanent event with assistant code AC2001. The test
 * presses the offline toggle, confirms the dialog, then waits for the offline flag before checking
 * the toggle and the ticket list. The flag is kept per assistant code by FilterSettingUtil and
 * persists in app data, so the test turns it off at the end. The static user type is reset after
 * each test.
 */
package app.organizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import app.helper.FilterSettingUtil;
import app.model.EventType;

import java.util.HashMap;

import jp.co.weltalin.android.psmorganizer.AssistantReceptionActivity;
import jp.co.weltalin.android.psmorganizer.CameraPermissionActivity;
import jp.co.weltalin.android.psmorganizer.R;
import jp.co.weltalin.android.psmorganizer.SingleEntryApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServers;

/** Switching reception to offline mode: "設定" downloads the event's tickets into the local table, then the mode is on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SingleEntryApplication.class)
public class OfflineSwitchTest {
    /** The user type is static: the next test starts with none. */
    @After
    public void resetUserType() {
        CameraPermissionActivity.userType = null;
    }

    @Test
    public void settingDownloadsTheTicketsAndTurnsOfflineOn() throws Exception {
        StandInServers.start();
        EventInfo event = new EventInfo();
        event.title = "P2001";
        event.subtitle = "City Aquarium";
        event.type = EventType.PERMANENT;
        event.assistantCode = "AC2001";
        HashMap<String, EventInfo> events = new HashMap<>();
        events.put("P2001", event);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AssistantReceptionActivity.class)
                .putExtra("checked_event_info_list_map", new EventMap(events));
        AssistantReceptionActivity reception = Robolectric.buildActivity(AssistantReceptionActivity.class, intent).setup().get();
        assertFalse(FilterSettingUtil.isOfflineModeEnabled("AC2001"));

        ToggleButton toggle = reception.findViewById(R.id.offline_togglebutton);
        // Holding the button pressed makes isPressed() true while the click is handled.
        toggle.setPressed(true);
        toggle.performClick();
        toggle.setPressed(false);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The download finishes asynchronously. The loop idles the main looper and sleeps 25 ms,
        // up to 200 times (about five seconds), until the flag is on.
        for (int i = 0; i < 200 && !FilterSettingUtil.isOfflineModeEnabled("AC2001"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // A final idle applies main-thread work posted with or after the flag before the
        // assertions run.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(FilterSettingUtil.isOfflineModeEnabled("AC2001"));
        assertTrue(toggle.isChecked());
        ViewGroup list = reception.findViewById(R.id.participant_recycler_list);
        assertTrue(list.getChildCount() > 0);
        // The row count must equal ticketList's size, so every ticket in the list has a view.
        assertEquals(list.getChildCount(), reception.ticketList.size());
        // The flag is stored per code and would stay on for later tests, so it is switched off.
        FilterSettingUtil.setOfflineModeEnabled("AC2001", false);
    }
}
