/*
 * Checks that the assistant's settings screen hides the logout row, and that the usage-agreement
 * row starts WebviewActivity with the page address in the url extra.
 */
package jp.co.weltalin.android.psmorganizer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AssistantSettingActivityTest {

    /** The assistant's information screen has no account rows; a page row opens its page in WebviewActivity. */
    @Test
    public void pageRowOpensWebview() {
        AssistantSettingActivity activity = Robolectric.buildActivity(AssistantSettingActivity.class).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.logout_layout).getVisibility());
        activity.findViewById(R.id.usage_agreement_layout).performClick();
        // getNextStartedActivity takes the intent off Robolectric's queue of started activities.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://corp.example/ja/company/terms/", next.getStringExtra("url"));
    }
}
