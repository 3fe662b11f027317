package jp.co.weltalin.android.psmorganizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.organizer.EventMap;
import standin.StandInServers;
import storage.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class AssistantDashboardActivityTest {

    /**
     * Polls up to 800 rounds, about 20 s of wall time at most. Each round sleeps 25 ms so
     * background answers can post, then runs 20 ms of main-looper time to deliver them. The test
     * fails if the condition is still false at the end.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 800 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * The saved code's row gets its counts from the server; a second code is scanned in (on a screen tall enough for both rows) (the same code again is refused);
     * 0 and 1 selected rows give their toasts, 2 open reception for both, a row's button for one; the menu opens the settings.
     */
    @Test
    @Config(qualifiers = "h1000dp")
    public void dashboardRowsCountsSelectionAndSettings() throws Exception {
        StandInServers.start();
        // The preference file is named by the code itself, and commit writes it synchronously, so
        // these values are in place before the activity is built.
        PreferenceStore.open(RuntimeEnvironment.getApplication(), "AC1001").edit().putString("pref_assistant_code_key", "AC1001")
                .putString("pref_assistant_event_id_key", "E1001").putString("pref_assistant_title_key", "Spring Concert")
                .putString("pref_assistant_event_kind_key", "single_shot").commit();
        // The extra holds the code whose row the dashboard is expected to show first.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AssistantDashboardActivity.class).putExtra("assistant_codes", "AC1001");
        AssistantDashboardActivity activity = Robolectric.buildActivity(AssistantDashboardActivity.class, intent).setup().get();
        // countLoaded turns true once the server's counts reach the row; the assertions below
        // would race the answer without this wait.
        await(() -> activity.events.get(0).countLoaded);
        assertEquals("E1001", activity.events.get(0).title);
        assertEquals(4, activity.events.get(0).totalCount);
        // The check-in count is only required to be at least one. The row's text is then compared
        // with whatever value was loaded, not with a fixed number.
        assertTrue(activity.events.get(0).checkinCount >= 1);
        View row = ((ListView) activity.findViewById(R.id.event_list_view)).getChildAt(0);
        assertEquals("/4人", ((TextView) row.findViewById(R.id.total_count_text)).getText().toString());
        assertEquals(String.valueOf(activity.events.get(0).checkinCount), ((TextView) row.findViewById(R.id.checkin_count_text)).getText().toString());

        // After the add button is pressed, ScanTest.scan delivers the code to the activity.
        activity.findViewById(R.id.assistant_add_event).performClick();
        ScanTest.scan(activity, "AC2001");
        await(() -> activity.events.size() == 2);
        // The second row's counts are awaited as well, so both rows are settled before selection
        // starts.
        await(() -> activity.events.stream().allMatch(e -> e.countLoaded));
        activity.findViewById(R.id.assistant_add_event).performClick();
        // Scanning the first code again must show the refusal toast and leave the list at two
        // rows.
        ScanTest.scan(activity, "AC1001");
        assertEquals("すでに読み取り済みのアシスタントQRコードです", ShadowToast.getTextOfLatestToast());
        assertEquals(2, activity.events.size());

        ListView list = activity.findViewById(R.id.event_list_view);
        // With no row checked the button only shows a toast, and with one checked row it shows a
        // different toast. Only with two checked rows does it start reception.
        activity.findViewById(R.id.btn_start_multi_checkin).performClick();
        assertEquals("受付管理の対象が選択されていません。", ShadowToast.getTextOfLatestToast());
        list.getChildAt(0).findViewById(R.id.check_box_dashboard).performClick();
        activity.findViewById(R.id.btn_start_multi_checkin).performClick();
        assertEquals("受付する対象を２つ以上選択してください。", ShadowToast.getTextOfLatestToast());
        list.getChildAt(1).findViewById(R.id.check_box_dashboard).performClick();
        activity.findViewById(R.id.btn_start_multi_checkin).performClick();
        Intent reception = shadowOf(activity).getNextStartedActivity();
        assertEquals(AssistantReceptionActivity.class.getName(), reception.getComponent().getClassName());
        // The started intent carries an EventMap whose events are exactly the two checked rows.
        assertEquals(2, ((EventMap) reception.getSerializableExtra("checked_event_info_list_map")).events.size());
        // A row's manage area opens reception for that row alone, even though both rows are still
        // checked.
        list.getChildAt(1).findViewById(R.id.partylist_manage_layout).performClick();
        reception = shadowOf(activity).getNextStartedActivity();
        assertEquals(1, ((EventMap) reception.getSerializableExtra("checked_event_info_list_map")).events.size());

        // The menu item opens a popup window, not an activity. The account-info entry inside that
        // popup is what starts the settings screen.
        shadowOf(activity).clickMenuItem(R.id.setting_pulldown);
        shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popup_acount_info).performClick();
        assertEquals(AssistantSettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
