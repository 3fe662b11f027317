package jp.co.weltalin.android.psmorganizer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrganizerSettingActivityTest {

    /** The organizer's settings rows open their pages in WebviewActivity; copyright is the bundled page. */
    @Test
    public void copyrightRowOpensTheBundledPage() {
        OrganizerSettingActivity activity = Robolectric.buildActivity(OrganizerSettingActivity.class).setup().get();
        activity.findViewById(R.id.copyright_layout).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("file:///android_asset/copyright.html", next.getStringExtra("url"));
    }
}
