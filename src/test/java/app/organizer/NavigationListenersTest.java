/*
 * Robolectric tests of two navigation steps on SingleEntryApplication. Each builds a real
 * activity, triggers a listener or a click, and reads the next started intent from the activity's
 * shadow. The first test saves assistant codes in the preference file the listener reads. The
 * second opens the target list in assistant mode with an empty event list.
 */
package app.organizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import app.mode.AppMode;

import java.util.ArrayList;

import jp.co.weltalin.android.psmorganizer.AssistantDashboardActivity;
import jp.co.weltalin.android.psmorganizer.MainActivity;
import jp.co.weltalin.android.psmorganizer.R;
import jp.co.weltalin.android.psmorganizer.ReceptionTargetListActivity;
import jp.co.weltalin.android.psmorganizer.SingleEntryApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import storage.PreferenceStore;

/** Where the mode screens lead: the saved assistant codes to their dashboard, "受付対象を変更する" back to the dashboard. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SingleEntryApplication.class)
public class NavigationListenersTest {
    @Test
    public void savedAssistantCodesOpenTheirDashboard() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        // commit writes synchronously, so the codes are in place before the click that follows.
        PreferenceStore.open(app, "xml_assistant_code").edit().putString("master_assistant_code_key", "AC1001,AC1002").commit();

        // The dialog is passed as null, and the positive-button id alone drives the navigation
        // here.
        new AssistantDialogListener(main).onClick(null, DialogInterface.BUTTON_POSITIVE);

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AssistantDashboardActivity.class.getName(), next.getComponent().getClassName());
        // The saved comma-joined string is passed on unchanged as the assistant_codes extra.
        assertEquals("AC1001,AC1002", next.getStringExtra("assistant_codes"));
    }

    @Test
    public void changeTargetReturnsToTheDashboard() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReceptionTargetListActivity.class)
                .putExtra("reception_target_event_list", new ArrayList<EventInfo>())
                .putExtra("user_type", AppMode.ASSISTANT);
        ReceptionTargetListActivity targets = Robolectric.buildActivity(ReceptionTargetListActivity.class, intent).setup().get();

        targets.findViewById(R.id.text_change_reception_target).performClick();

        Intent next = shadowOf(targets).getNextStartedActivity();
        assertEquals(AssistantDashboardActivity.class.getName(), next.getComponent().getClassName());
        // CLEAR_TOP returns to a dashboard already on the stack rather than stacking a new one.
        // The target list also finishes itself.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(targets.isFinishing());
    }
}
