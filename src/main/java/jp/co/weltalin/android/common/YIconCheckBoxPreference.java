/*
 * A CheckBoxPreference whose constructor passes the platform checkBoxPreferenceStyle attribute as
 * its default style when inflated from XML.
 */
package jp.co.weltalin.android.common;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.CheckBoxPreference;

public class YIconCheckBoxPreference extends CheckBoxPreference {
    public YIconCheckBoxPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, android.R.attr.checkBoxPreferenceStyle);
    }
}
