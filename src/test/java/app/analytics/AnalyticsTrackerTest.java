/*
 * Checks that AnalyticsTracker hands event fields to CustomLogger only while the logger is
 * started. Each send is recorded in CustomLogSender.sent, which is cleared before every test. The
 * device type comes from the screen configuration: the sw600dp qualifier gives "tablet" and the
 * default gives "smartphone".
 */
package app.analytics;

import static org.junit.Assert.assertEquals;

import java.util.List;

import jp.co.weltalin.android.customlog.CustomLogSender;
import jp.co.weltalin.android.customlog.CustomLogger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTrackerTest {
    @Before
    public void clear() {
        CustomLogSender.sent.clear();
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void sendEventHandsTheFieldsToTheLogger() {
        CustomLogger.started = true;
        new AnalyticsTracker(RuntimeEnvironment.getApplication(), "cid").sendEvent("login", "ok");
        // One space-separated line with the action "login", the label "ok", the client id "cid"
        // and "tablet" from the sw600dp qualifier.
        assertEquals(List.of("yconnect login ok cid tablet yconnect_sdk"), CustomLogSender.sent);
    }

    @Test
    public void nothingIsSentWhileTheLoggerIsStopped() {
        CustomLogger.started = false;
        AnalyticsTracker tracker = new AnalyticsTracker(RuntimeEnvironment.getApplication(), "cid");
        tracker.sendEvent("login", "ok");
        // The device type is set even though nothing is sent.
        assertEquals("smartphone", tracker.deviceType);
        assertEquals(List.of(), CustomLogSender.sent);
    }
}
