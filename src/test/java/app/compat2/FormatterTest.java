/*
 * Pins the behavior of the Formatter helpers. These cover date-range text and "is now inside"
 * checks on ISO-8601 strings with numeric offsets, number and key joining, and turning a check-in
 * time into a yyyyMMddHHmmss long and back into Japanese text. They also cover the login cookies
 * kept in the WebView CookieManager. setUp fixes the default zone to Tokyo and the locale to US,
 * so the expected strings do not depend on the machine. tearDown puts back the values the fields
 * captured.
 */
package app.compat2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.webkit.CookieManager;
import com.google.android.gms.fido.fido2.api.common.AuthenticatorErrorResponse;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FormatterTest {
    private final TimeZone zone = TimeZone.getDefault();
    private final Locale locale = Locale.getDefault();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        Locale.setDefault(Locale.US);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        Locale.setDefault(locale);
    }

    @Test
    public void formatsEventPeriodAndEmptyOnBadInput() {
        // The end time 09:30 +0000 is shown as 18:30 because output is in the Tokyo default zone,
        // nine hours ahead. The start already carries +0900 and stays 10:00. The separator is the
        // wave dash U+301C.
        assertEquals("2024/3/1(Fri) 10:00 \u301c 2024/3/2(Sat) 18:30",
                Formatter.formatDateRange("2024-03-01T10:00:00+0900", "2024-03-02T09:30:00+0000"));
        // A start with no time or offset does not parse, and the whole result is empty rather than
        // half a range.
        assertEquals("", Formatter.formatDateRange("2024-03-01", "2024-03-02T09:30:00+0900"));
    }

    @Test
    public void withinDateRangeIncludesNowOnly() {
        // Bounds are built around the current clock, so the check does not depend on a fixed day.
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        long now = System.currentTimeMillis();
        String hourAgo = iso.format(new Date(now - 3600_000));
        String inHour = iso.format(new Date(now + 3600_000));
        assertTrue(Formatter.isWithinDateRange(hourAgo, inHour));
        // A range that starts an hour from now excludes now. An unparsable start gives false
        // rather than throwing.
        assertFalse(Formatter.isWithinDateRange(inHour, iso.format(new Date(now + 7200_000))));
        assertFalse(Formatter.isWithinDateRange("yesterday", inHour));
    }

    @Test
    public void formatsNumbersAndKeys() {
        // The expected grouping in threes with commas matches the US locale set in setUp.
        assertEquals("1,234,567", Formatter.formatNumber(1234567));
        assertEquals("EV1,0007", Formatter.joinWithComma("EV1", "0007"));
        // Each cookie gets a trailing ";" and pairs are separated by a space. An empty list yields
        // the empty string.
        assertEquals("a=1; b=2;", Formatter.joinCookies(Arrays.asList("a=1", "b=2")));
        assertEquals("", Formatter.joinCookies(Collections.<String>emptyList()));
    }

    @Test
    public void checkinTimeGoesToDbNumberAndBack() {
        // 01:05:09 UTC is 10:05:09 in Tokyo, and the stored long is that local time's digits in
        // yyyyMMddHHmmss order. formatTimestamp reads it back to month, day, hour and minute,
        // dropping seconds and leading zeros.
        long stored = Formatter.parseDateToLong("2024-03-01T01:05:09+0000");
        assertEquals(20240301100509L, stored);
        assertEquals("3月1日 10時5分", Formatter.formatTimestamp(stored));
    }

    @Test
    public void loginCookiesAreSetCheckedAndCleared() {
        Formatter.setCookies(context, new ArrayList<>(Arrays.asList("_n=abc", "Y=v;domain=.site.example")));
        String cookies = Formatter.getSiteCookies(context);
        assertTrue(cookies, cookies.contains("_n=abc") && cookies.contains("Y=v"));
        // hasNCookie turns true once the _n cookie holds a value.
        assertTrue(Formatter.hasNCookie(context));

        // Robolectric's cookie store keeps the expired "_n=" with its empty value, which counts as logged out.
        Formatter.clearLoginCookies(context);
        assertFalse(Formatter.hasNCookie(context));
    }

    @Test
    public void instanceHelperSetsCookieOnGivenUrl() {
        // The Domain attribute covers this host. CookieManager.getCookie returns only name=value
        // pairs, never the attributes.
        String url = "https://www.weltalin.co.jp/";
        Formatter.INSTANCE.setCookie(url, "A=1; Domain=.weltalin.co.jp; Path=/");
        assertEquals("A=1", CookieManager.getInstance().getCookie(url));
    }

    @Test
    public void registrationErrorOnlyForCancelMessages() {
        // Only the registration-failure and the declined-consent messages count as registration
        // errors. Other errors, such as a timeout, do not.
        assertTrue(Formatter.isRegistrationError(new AuthenticatorErrorResponse("Something went wrong during registration")));
        assertTrue(Formatter.isRegistrationError(new AuthenticatorErrorResponse("User does not consent to create a new credential")));
        assertFalse(Formatter.isRegistrationError(new AuthenticatorErrorResponse("Timeout")));
    }
}
