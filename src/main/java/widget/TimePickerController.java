/*
 * Joins an hour roller and a minute roller into one TimePicker.OnTimeChangedListener callback. The
 * constructor hooks onRollerChanged into each non-null roller, so a change on either roller
 * reports both current values together.
 */
package widget;

import android.widget.TimePicker;

import jp.co.weltalin.android.common.YHourRollerPicker;
import jp.co.weltalin.android.common.YMinuteRollerPicker;

/**
 * Holds the hour and minute rollers of a YTimePicker and tells its listener the time when either roller is set.
 */
public class TimePickerController {
    public final YHourRollerPicker hourPicker;
    public final YMinuteRollerPicker minutePicker;
    /**
     * Assigned after construction and read on each roller change; while it is null, roller changes
     * are dropped.
     */
    public TimePicker.OnTimeChangedListener onTimeChangedListener;

    public TimePickerController(YHourRollerPicker hourPicker, YMinuteRollerPicker minutePicker) {
        this.hourPicker = hourPicker;
        this.minutePicker = minutePicker;
        // A null roller gets no hook and reports -1 in place of its value.
        if (hourPicker != null) {
            hourPicker.onValueChangedListener = this::onRollerChanged;
        }
        if (minutePicker != null) {
            minutePicker.onValueChangedListener = this::onRollerChanged;
        }
    }

    private void onRollerChanged() {
        if (this.onTimeChangedListener != null) {
            // The TimePicker argument is always null. For example, with only an hour roller
            // standing at 9, the listener gets (null, 9, -1).
            this.onTimeChangedListener.onTimeChanged(null, this.hourPicker == null ? -1 : this.hourPicker.getCurrentHour(),
                    this.minutePicker == null ? -1 : this.minutePicker.getCurrentMinute());
        }
    }
}
