/*
 * Builds a time picker from hour and minute rollers inflated from common_time_picker and wrapped
 * in a TimePickerController. Both rollers take their labels from array resources and get items 36
 * dp tall. The setters forward to the rollers, which ignore out-of-range values, and the getters
 * return -1 when the controller holds no matching picker.
 */
package jp.co.weltalin.android.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import jp.co.weltalin.android.psmorganizer.R;

import widget.TimePickerController;

public class YTimePicker extends LinearLayout {
    public YHourRollerPicker hourRoller;
    public TimePickerController rollers;

    public YTimePicker(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.common_time_picker, this, true);
        this.hourRoller = (YHourRollerPicker) findViewById(R.id.hour_roller);
        this.rollers = new TimePickerController(this.hourRoller, (YMinuteRollerPicker) findViewById(R.id.minute_roller));
        if (this.hourRoller != null) {
            // Labels are loaded through the hourRoller field, while every later step goes through
            // rollers.hourPicker.
            this.hourRoller.setItemsFromArray(context, R.array.common_hour_picker_array, R.layout.common_roller_item);
        }
        // Density times 36 dp, truncated: 108 px at density 3.0.
        int pixels = (int) (context.getResources().getDisplayMetrics().density * 36.0f);
        if (this.rollers.hourPicker != null) {
            this.rollers.hourPicker.setItemHeight(pixels);
        }
        if (this.rollers.minutePicker != null) {
            this.rollers.minutePicker.setItemsFromArray(context, R.array.common_min_picker_array, R.layout.common_roller_item);
        }
        int pixels2 = (int) (context.getResources().getDisplayMetrics().density * 36.0f);
        if (this.rollers.minutePicker != null) {
            this.rollers.minutePicker.setItemHeight(pixels2);
        }
    }

    public void setCurrentHour(int hour) {
        if (this.rollers.hourPicker != null) {
            // Hours outside 0 to 23 are dropped by YHourRollerPicker without moving the list.
            this.rollers.hourPicker.setCurrentHour(hour);
        }
    }

    public void setCurrentMinute(int min) {
        if (this.rollers.minutePicker != null) {
            this.rollers.minutePicker.setCurrentMinute(min);
        }
    }

    public int getCurrentHour() {
        if (this.rollers.hourPicker == null) {
            return -1;
        }
        // Reads the centred position modulo 24, so the answer follows the list even if
        // setCurrentHour was never called.
        return this.rollers.hourPicker.getCurrentHour();
    }

    public int getCurrentMinute() {
        if (this.rollers.minutePicker == null) {
            return -1;
        }
        return this.rollers.minutePicker.getCurrentMinute();
    }

    public void setOnTimeChangedListener(TimePicker.OnTimeChangedListener onTimeChangedListener) {
        // Stored on the controller only; this class never invokes it.
        this.rollers.onTimeChangedListener = onTimeChangedListener;
    }
}
