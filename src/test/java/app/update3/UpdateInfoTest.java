/*
 * Tests how UpdateInfo is parsed from JSON and how matches checks it against AppVersion, the
 * current time and an optional extra predicate. The notice helper builds one fixed notice and
 * splices in the displayCondition JSON text, so each case varies only the condition.
 */
package app.update3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import area.AreaType;
import error.UpdateException;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdateInfoTest {

    /**
     * Reads the SDK level and version code of the Robolectric application; the condition tests
     * build their bounds around these two values.
     */
    private final AppVersion version = new AppVersion(RuntimeEnvironment.getApplication());

    /**
     * The condition argument is raw JSON text, such as null or an object. The second button entry
     * is JSON null, so the parser has to skip it.
     */
    private static UpdateInfo notice(String condition) throws Exception {
        return new UpdateInfo(new JSONObject("{\"updateId\":\"u1\",\"title\":\"Update\",\"message\":null,"
                + "\"displayCondition\":" + condition + ",\"buttons\":[{\"label\":\"Go\",\"url\":\"market://x\",\"type\":\"link\"},null]}"),
                AreaType.GDPR);
    }

    @Test
    public void parsesNoticeAndDefaultsToCloseButton() throws Exception {
        UpdateInfo info = notice("null");
        assertEquals("u1", info.updateId);
        assertEquals("Update", info.title);
        assertNull(info.message);
        assertNull(info.displayCondition);
        assertEquals(AreaType.GDPR, info.areaType);
        // Only one button remains because the null entry was skipped.
        assertEquals(1, info.buttons.size());
        assertEquals(new ButtonInfo("Go", "market://x", "link"), info.buttons.get(0));

        UpdateInfo bare = new UpdateInfo(new JSONObject("{\"updateId\":\"u2\"}"), AreaType.UNKNOWN);
        // With no buttons key, a single dismiss button with the default label and no URL is added.
        assertEquals(new ButtonInfo("閉じる", null, "dismiss"), bare.buttons.get(0));
    }

    @Test
    public void displayConditionsDecideWhetherNoticeApplies() throws Exception {
        int sdk = version.sdkVersion;
        int code = version.versionCode;
        long now = 1_000_000L;
        // A null condition matches when no predicate is given.
        assertTrue(notice("null").matches(version, now, null));
        // Bounds equal to the actual values are inclusive: min and max are both sdk, the list
        // holds code, and start and end are both now.
        assertTrue(notice("{\"sdk\":{\"min\":" + sdk + ",\"max\":" + sdk + "},\"versionCode\":{\"list\":[" + code + "]},"
                + "\"time\":{\"start\":" + now + ",\"end\":" + now + "}}").matches(version, now, null));
        // Each failing case misses one bound by one, e.g. an sdk min of sdk+1 is above the
        // device's level.
        assertFalse(notice("{\"sdk\":{\"min\":" + (sdk + 1) + "}}").matches(version, now, null));
        assertFalse(notice("{\"sdk\":{\"list\":[" + (sdk - 1) + "]}}").matches(version, now, null));
        assertFalse(notice("{\"versionCode\":{\"max\":" + (code - 1) + "}}").matches(version, now, null));
        assertFalse(notice("{\"time\":{\"start\":" + (now + 1) + "}}").matches(version, now, null));
        assertFalse(notice("{\"time\":{\"end\":" + (now - 1) + "}}").matches(version, now, null));
        // A predicate returning false vetoes even a notice with no condition.
        assertFalse(notice("null").matches(version, now, update -> false));
    }

    @Test
    public void badNoticeThrowsUpdateException() throws Exception {
        try {
            // JSON without an updateId is rejected with an UpdateException whose message includes
            // the input.
            new UpdateInfo(new JSONObject("{\"title\":\"no id\"}"), AreaType.UNKNOWN);
            fail();
        } catch (UpdateException e) {
            assertTrue(e.message.contains("no id"));
        }
    }
}
