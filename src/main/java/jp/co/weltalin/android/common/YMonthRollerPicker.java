/*
 * Roller for a zero-based month: position % 12 gives 0 to 11, and setCurrentMonth accepts only
 * that range before scrolling the list to the month, offset from the pullback position.
 */
package jp.co.weltalin.android.common;

import android.content.Context;
import android.util.AttributeSet;

import widget.RollerPicker;

public class YMonthRollerPicker extends RollerPicker {
    public int month = 0;

    public YMonthRollerPicker(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void updateValue() {
        if (getSelectedItemPosition() >= 0) {
            // Position 13, labelled 2 in YDatePicker, gives 1; with no selection the stored month
            // stays unchanged.
            this.month = getSelectedItemPosition() % 12;
        }
    }

    @Override
    public void scrollToValue() {
        setSelectionFromTop(getPullbackItemPostionFromTop() + this.month, (getHeight() - getItemHeight()) / 2);
    }

    public int getCurrentMonth() {
        if (getSelectedItemPosition() < 0) {
            return -1;
        }
        this.month = getSelectedItemPosition() % 12;
        return this.month;
    }

    public void setCurrentMonth(int i) {
        if (i < 0 || i >= 12) {
            return;
        }
        this.month = i;
        scrollToValue();
    }
}
