/*
 * Roller for minutes: a selected position maps to position % 60, and setCurrentMinute stores a
 * value and scrolls to it, returning early for values below 0 or above 60.
 */
package jp.co.weltalin.android.common;

import android.content.Context;
import android.util.AttributeSet;

import widget.RollerPicker;

public class YMinuteRollerPicker extends RollerPicker {
    public int minute = 0;

    public YMinuteRollerPicker(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void updateValue() {
        if (getSelectedItemPosition() < 0) {
            return;
        }
        this.minute = (getSelectedItemPosition() % 60) * 1;
    }

    @Override
    public void scrollToValue() {
        setSelectionFromTop(getPullbackItemPostionFromTop() + (this.minute / 1), (getHeight() - getItemHeight()) / 2);
    }

    public int getCurrentMinute() {
        if (getSelectedItemPosition() < 0) {
            return -1;
        }
        // Position 75 gives 75 % 60 = 15; with no selection the cached minute is left as is and -1
        // is returned.
        this.minute = (getSelectedItemPosition() % 60) * 1;
        return this.minute;
    }

    public void setCurrentMinute(int i) {
        if (i < 0 || i > 60) {
            return;
        }
        this.minute = i;
        scrollToValue();
    }
}
