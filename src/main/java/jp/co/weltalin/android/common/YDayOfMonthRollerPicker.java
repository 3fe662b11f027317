/*
 * Roller for day of month that maps any list position to a day with position % endDayOfMonth + 1,
 * and scrolls back to a stored day by offsetting from getPullbackItemPostionFromTop and centring
 * the item vertically.
 */
package jp.co.weltalin.android.common;

import android.content.Context;
import android.util.AttributeSet;

import widget.RollerPicker;

public class YDayOfMonthRollerPicker extends RollerPicker {
    public int dayOfMonth = 0;
    public int endDayOfMonth = 31;

    public YDayOfMonthRollerPicker(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void updateValue() {
        if (getSelectedItemPosition() >= 0) {
            // With endDayOfMonth 31, position 40 gives 40 % 31 + 1 = 10.
            this.dayOfMonth = (getSelectedItemPosition() % this.endDayOfMonth) + 1;
        }
    }

    @Override
    public void scrollToValue() {
        setSelectionFromTop(getPullbackItemPostionFromTop() + (this.dayOfMonth - 1), (getHeight() - getItemHeight()) / 2);
    }

    public int getCurrentDayOfMonth() {
        if (getSelectedItemPosition() < 0) {
            return -1;
        }
        this.dayOfMonth = (getSelectedItemPosition() % this.endDayOfMonth) + 1;
        return this.dayOfMonth;
    }

    public int getRawCurrentDayOfMonth() {
        return this.dayOfMonth;
    }

    public void setCurrentDayOfMonth(int i) {
        // Values below 1 return without scrolling; values above endDayOfMonth are clamped, so 35
        // with an end of 30 selects 30.
        if (i < 1) {
            return;
        }
        if (i > this.endDayOfMonth) {
            this.dayOfMonth = this.endDayOfMonth;
        } else {
            this.dayOfMonth = i;
        }
        scrollToValue();
    }

    public void setEndDayOfMonth(int i) {
        // Only changes the modulus; the current selection is neither rescrolled nor reclamped.
        this.endDayOfMonth = i;
    }
}
