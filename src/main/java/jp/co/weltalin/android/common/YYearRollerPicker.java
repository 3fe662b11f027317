/*
 * Roller for years 1970 to 2036: position % 67 + 1970 names the year, and setCurrentYear ignores
 * other years before scrolling to year - 1970 past the pullback position.
 */
package jp.co.weltalin.android.common;

import android.content.Context;
import android.util.AttributeSet;

import widget.RollerPicker;

public class YYearRollerPicker extends RollerPicker {
    public int year = 0;

    public YYearRollerPicker(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void updateValue() {
        if (getSelectedItemPosition() >= 0) {
            this.year = (getSelectedItemPosition() % 67) + 1970;
        }
    }

    @Override
    public void scrollToValue() {
        setSelectionFromTop(getPullbackItemPostionFromTop() + (this.year - 1970), (getHeight() - getItemHeight()) / 2);
    }

    public int getCurrentYear() {
        if (getSelectedItemPosition() < 0) {
            return -1;
        }
        // 67 matches the length of one label cycle in YDatePicker, so position 134 gives 134 % 67
        // + 1970 = 1970.
        this.year = (getSelectedItemPosition() % 67) + 1970;
        return this.year;
    }

    public void setCurrentYear(int i) {
        if (i < 1970 || i > 2036) {
            return;
        }
        this.year = i;
        scrollToValue();
    }
}
