package jp.co.weltalin.android.psmorganizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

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
}
