/*
 * Exercises the custom date, time, web and list-preference views under Robolectric, each built
 * from the application context with an empty attribute set. The tests drive each view's rollers or
 * callbacks directly and check both its getters and what its listener reports.
 */
package jp.co.weltalin.android.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import widget.WebViewScrollListener;

@RunWith(RobolectricTestRunner.class)
public class CommonViewsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final AttributeSet attrs = Robolectric.buildAttributeSet().build();

    /**
     * Measures and lays the view out at exactly 600 by 400, so roller rows get a height and
     * scrolling moves them.
     */
    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 600, 400);
    }

    @Test
    public void datePickerReportsTheDateAndEndsTheMonthOnItsLastDay() {
        YDatePicker picker = new YDatePicker(context, attrs);
        List<String> reported = new ArrayList<>();
        picker.setOnDateChangedListener((view, y, m, d) -> reported.add(y + "-" + m + "-" + d));
        picker.yearRoller.setCurrentYear(2024);
        // Month 1 is February here, so months are 0-based, and day 31 is clamped to 29, the last
        // day of February in the leap year 2024.
        picker.monthRoller.setCurrentMonth(1);
        picker.rollers.dayOfMonthPicker.setCurrentDayOfMonth(31);
        assertEquals(2024, picker.getYear());
        assertEquals(1, picker.getMonth());
        assertEquals(29, picker.getDayOfMonth());

        // Switching to 2023 clamps the day again, from 29 to 28.
        picker.yearRoller.setCurrentYear(2023);
        assertEquals(28, picker.getDayOfMonth());
        // March (month 2) holds day 31, which the listener reports as 2023-2-31.
        picker.monthRoller.setCurrentMonth(2);
        picker.rollers.dayOfMonthPicker.setCurrentDayOfMonth(31);
        assertEquals("2023-2-31", reported.get(reported.size() - 1));
        assertEquals(31, picker.getDayOfMonth());
    }

    @Test
    public void timePickerReportsTheTimeSetAndTheRowAScrollStopsOn() {
        YTimePicker picker = new YTimePicker(context, attrs);
        List<String> reported = new ArrayList<>();
        picker.setOnTimeChangedListener((view, h, m) -> reported.add(h + ":" + m));
        // Each set call reports the full time, so the last report is 23:58.
        picker.setCurrentHour(23);
        picker.setCurrentMinute(58);
        assertEquals(23, picker.getCurrentHour());
        assertEquals(58, picker.getCurrentMinute());
        assertEquals("23:58", reported.get(reported.size() - 1));

        // The user rolls the minutes on by three rows and lets go: the roller settles on minute 1 of the middle cycle.
        layOut(picker);
        YMinuteRollerPicker minutes = picker.rollers.minutePicker;
        // Three rows past 58 pass 59 and 0 and land on 1; the extra 5 pixels stay short of the
        // next row.
        minutes.scrollListBy(3 * minutes.getItemHeight() + 5);
        // The idle scroll state makes the roller snap to a row and report it. Position 61 is 60
        // plus minute 1.
        minutes.onScrollStateChanged(minutes, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(1, picker.getCurrentMinute());
        assertEquals(61, minutes.getSelectedItemPosition());
        assertEquals("23:1", reported.get(reported.size() - 1));
    }

    @Test
    public void webViewTellsScrollsFromReachingTheBottom() {
        YWebView webView = new YWebView(context, attrs) {
            @Override
            protected int computeVerticalScrollRange() {
                return 2000;
            }
        };
        webView.setBottom(800); // Robolectric lays no WebView out
        List<String> calls = new ArrayList<>();
        webView.setOnYWebViewListener(new WebViewScrollListener() {
            @Override
            public void onReachedBottom() {
                calls.add("bottom");
            }

            @Override
            public void onScroll(int l, int t, int oldl, int oldt) {
                calls.add("scroll " + t);
            }
        });
        // With a bottom of 800 the view is 800 high. At top 1000 it ends at 1800, short of 2000,
        // so only a scroll is reported; at 1200 it reaches 2000 and onReachedBottom fires in place
        // of onScroll.
        webView.onScrollChanged(0, 1000, 0, 0);
        webView.onScrollChanged(0, 1200, 0, 1000);
        assertEquals(List.of("scroll 1000", "bottom"), calls);
    }

    @Test
    public void listPreferenceSummaryFollowsTheChosenValue() {
        List<CharSequence> summaries = new ArrayList<>();
        YListPreference preference = new YListPreference(context, attrs) {
            @Override
            public void setSummary(CharSequence summary) {
                summaries.add(summary);
            }
        };
        preference.mEntries = new CharSequence[] {"Small", "Large"};
        preference.mEntryValues = new CharSequence[] {"s", "l"};
        // Choosing l sets the summary to the matching entry, Large, and the change listener call
        // returns true.
        assertEquals(true, preference.callChangeListener("l"));
        assertEquals(List.of("Large"), summaries);
        // A value absent from mEntryValues throws IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> preference.callChangeListener("m"));
    }
}
