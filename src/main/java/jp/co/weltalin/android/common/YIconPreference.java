/*
 * A Preference inflated with the platform preferenceStyle attribute and no default style resource.
 */
package jp.co.weltalin.android.common;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

public class YIconPreference extends Preference {
    public YIconPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, android.R.attr.preferenceStyle, 0);
    }
}
