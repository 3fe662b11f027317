package jp.co.weltalin.android.psmorganizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;


import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServers;
import storage.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class AssistantDashboardActivityTest {

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 800 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The dashboard shows a row per saved assistant code, with the counts the server gives for it. */
    @Test
    public void dashboardRowOfTheSavedCodeGetsItsCounts() throws Exception {
        StandInServers.start();
        PreferenceStore.open(RuntimeEnvironment.getApplication(), "AC1001").edit().putString("pref_assistant_code_key", "AC1001")
                .putString("pref_assistant_event_id_key", "E1001").putString("pref_assistant_title_key", "Spring Concert")
                .putString("pref_assistant_event_kind_key", "single_shot").commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AssistantDashboardActivity.class).putExtra("assistant_codes", "AC1001");
        AssistantDashboardActivity activity = Robolectric.buildActivity(AssistantDashboardActivity.class, intent).setup().get();
        await(() -> activity.events.get(0).countLoaded);
        assertEquals("E1001", activity.events.get(0).title);
        assertEquals(4, activity.events.get(0).totalCount);
        assertTrue(activity.events.get(0).checkinCount >= 1);
        activity.findViewById(R.id.btn_start_multi_checkin).performClick();
        assertEquals("受付管理の対象が選択されていません。", ShadowToast.getTextOfLatestToast());
    }
}
