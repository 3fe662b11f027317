/*
 * Links year, month and day rollers so that the day roller's items match the length of the chosen
 * month, then reports the date to a DatePicker-style listener. Each non-null roller's
 * onValueChangedListener is pointed at onRollerChanged, so a selection on any of them runs it.
 * When the month length changes, the day items are rebuilt and the old day is set again before
 * reporting. Any roller may be null; a missing one is reported as -1.
 */
package widget;

import android.content.Context;
import android.widget.DatePicker;

import java.util.Calendar;

import jp.co.weltalin.android.common.YDayOfMonthRollerPicker;
import jp.co.weltalin.android.common.YMonthRollerPicker;
import jp.co.weltalin.android.common.YYearRollerPicker;

/**
 * Holds the rollers of a YDatePicker: gives the day roller as many days as the chosen month has, and tells the
 * listener the date when a roller is set.
 */
public class DatePickerController {
    public final Context context;
    public final YYearRollerPicker yearPicker;
    public final YMonthRollerPicker monthPicker;
    public final YDayOfMonthRollerPicker dayOfMonthPicker;
    public DatePicker.OnDateChangedListener onDateChangedListener;
    /**
     * Kept so onRollerChanged can rebuild the day items with the layout of the last
     * setDayOfMonthItems call; it is 0 until that call.
     */
    private int dayItemLayout;

    public DatePickerController(Context context, YYearRollerPicker yearPicker, YMonthRollerPicker monthPicker,
                                YDayOfMonthRollerPicker dayOfMonthPicker) {
        this.context = context;
        this.yearPicker = yearPicker;
        this.monthPicker = monthPicker;
        this.dayOfMonthPicker = dayOfMonthPicker;
        for (RollerPicker picker : new RollerPicker[] {yearPicker, monthPicker, dayOfMonthPicker}) {
            if (picker != null) {
                picker.onValueChangedListener = this::onRollerChanged;
            }
        }
    }

    /** Three cycles of the days 1 to the day roller's end of month. */
    public void setDayOfMonthItems(int itemLayout) {
        this.dayItemLayout = itemLayout;
        if (this.dayOfMonthPicker == null) {
            return;
        }
        int end = this.dayOfMonthPicker.endDayOfMonth;
        // E.g. end 30 gives 90 items, 1 to 30 three times, so the middle cycle starts at index 30,
        // where RollerPicker's count/3 expects it.
        CharSequence[] days = new CharSequence[3 * end];
        for (int i = 0; i < days.length; i++) {
            days[i] = String.valueOf(i % end + 1);
        }
        this.dayOfMonthPicker.setItems(this.context, itemLayout, days);
    }

    private void onRollerChanged() {
        if (this.dayOfMonthPicker != null && this.monthPicker != null) {
            Calendar calendar = Calendar.getInstance();
            // Day 1 is set first so that changing the month can't roll over, as the 31st moved
            // into a 30-day month would spill into the next month.
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            if (this.yearPicker != null) {
                calendar.set(Calendar.YEAR, this.yearPicker.getCurrentYear());
            }
            calendar.set(Calendar.MONTH, this.monthPicker.getCurrentMonth());
            // Leap years follow the year roller when there is one; without it the calendar's
            // current year is used.
            int end = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            if (end != this.dayOfMonthPicker.endDayOfMonth) {
                int day = this.dayOfMonthPicker.getCurrentDayOfMonth();
                this.dayOfMonthPicker.setEndDayOfMonth(end);
                setDayOfMonthItems(this.dayItemLayout);
                // Setting the day runs this again with the new end, which reports the date.
                this.dayOfMonthPicker.setCurrentDayOfMonth(day);
                return;
            }
        }
        if (this.onDateChangedListener != null) {
            // The view argument is null because no DatePicker exists here.
            this.onDateChangedListener.onDateChanged(null, this.yearPicker == null ? -1 : this.yearPicker.getCurrentYear(),
                    this.monthPicker == null ? -1 : this.monthPicker.getCurrentMonth(),
                    this.dayOfMonthPicker == null ? -1 : this.dayOfMonthPicker.getCurrentDayOfMonth());
        }
    }
}
