/*
 * Roller for hour of day: a selected position maps to position % 24, and setCurrentHour scrolls
 * back to a stored hour between 0 and 23, ignoring other values.
 */
package jp.co.weltalin.android.common;

import android.content.Context;
import android.util.AttributeSet;

import widget.RollerPicker;

public class YHourRollerPicker extends RollerPicker {
    public int hour = 0;

    public YHourRollerPicker(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void updateValue() {
        if (getSelectedItemPosition() < 0) {
            return;
        }
        // Position 30 gives 30 % 24 = 6; the * 1 leaves the value unchanged.
        this.hour = (getSelectedItemPosition() % 24) * 1;
    }

    @Override
    public void scrollToValue() {
        // The second argument centres the chosen item, using half of the view height left after
        // one item.
        setSelectionFromTop(getPullbackItemPostionFromTop() + (this.hour / 1), (getHeight() - getItemHeight()) / 2);
    }

    public int getCurrentHour() {
        if (getSelectedItemPosition() < 0) {
            return -1;
        }
        this.hour = (getSelectedItemPosition() % 24) * 1;
        return this.hour;
    }

    public void setCurrentHour(int i) {
        if (i < 0 || i > 23) {
            return;
        }
        this.hour = i;
        scrollToValue();
    }
}
