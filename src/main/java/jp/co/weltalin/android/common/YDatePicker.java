/*
 * Builds a date picker from three custom rollers inflated from common_date_picker and hands them
 * to a DatePickerController. The year and month rollers get their label lists repeated three
 * times, the day roller's labels come from the controller, and each roller gets items 36 dp tall.
 * The getters read the current roller positions and return -1 when the controller holds no
 * matching picker, while the date listener is only stored on the controller.
 */
package jp.co.weltalin.android.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import jp.co.weltalin.android.psmorganizer.R;

import widget.DatePickerController;

public class YDatePicker extends LinearLayout {
    public YYearRollerPicker yearRoller;
    public YMonthRollerPicker monthRoller;
    public DatePickerController rollers;

    public YDatePicker(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        inflater.inflate(R.layout.common_date_picker, this, true);

        this.yearRoller = (YYearRollerPicker)findViewById(R.id.year_roller);
        this.monthRoller = (YMonthRollerPicker)findViewById(R.id.month_roller);
        YDayOfMonthRollerPicker dayOfMonthRoller = (YDayOfMonthRollerPicker)findViewById(R.id.day_of_month_roller);

        this.rollers = new DatePickerController(context, this.yearRoller, this.monthRoller, dayOfMonthRoller);

        if (this.rollers.yearPicker != null) {
            // Three cycles of the years 1970 to 2036
            int capacidad = 3 * 67;
            // That gives 201 labels; YYearRollerPicker maps a position back with position % 67 +
            // 1970, so position 70 reads 1973, the same as position 3.
            CharSequence[] years = new CharSequence[capacidad];
            int index = 0;
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 67; j++) {
                    years[index++] = String.valueOf(j + 1970);
                }
            }
            this.rollers.yearPicker.setItems(this.rollers.context, R.layout.common_roller_item, years);
        }
        int pixels = dpToPixels(context, 36.0f);
        if (this.rollers.yearPicker != null) {
            this.rollers.yearPicker.setItemHeight(pixels);
        }

        if (this.rollers.monthPicker != null) {
            // Three cycles of the months 1 to 12
            CharSequence[] months = new CharSequence[3 * 12];
            int index = 0;
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 12; j++) {
                    months[index++] = String.valueOf(j + 1);
                }
            }
            this.rollers.monthPicker.setItems(this.rollers.context, R.layout.common_roller_item, months);
        }
        int pixels2 = dpToPixels(context, 36.0f);
        if (this.rollers.monthPicker != null) {
            this.rollers.monthPicker.setItemHeight(pixels2);
        }

        // The controller supplies the day labels itself; only the layout for each item is passed
        // in.
        this.rollers.setDayOfMonthItems(R.layout.common_roller_item);
        int pixels3 = dpToPixels(context, 36.0f);
        if (this.rollers.dayOfMonthPicker != null) {
            this.rollers.dayOfMonthPicker.setItemHeight(pixels3);
        }
    }

    public final int dpToPixels(Context context, float f) {
        // Scales dp by screen density and truncates: 36 dp is 72 px at density 2.0 and 54 px at
        // density 1.5.
        return (int) (context.getResources().getDisplayMetrics().density * f);
    }

    public int getMonth() {
        if (this.rollers.monthPicker == null) {
            return -1;
        }
        // The month is zero-based: the first label, 1, sits at position 0 and reads back as 0.
        return this.rollers.monthPicker.getCurrentMonth();
    }

    public int getYear() {
        if (this.rollers.yearPicker == null) {
            return -1;
        }
        return this.rollers.yearPicker.getCurrentYear();
    }

    public int getDayOfMonth() {
        if (this.rollers.dayOfMonthPicker == null) {
            return -1;
        }
        return this.rollers.dayOfMonthPicker.getCurrentDayOfMonth();
    }

    public void setOnDateChangedListener(DatePicker.OnDateChangedListener onDateChangedListener) {
        // Only stored on the controller; this view does not call it.
        this.rollers.onDateChangedListener = onDateChangedListener;
    }
}
