// Stand-in for androidx.preference.CheckBoxPreference (androidx.preference, Google Maven AAR).
package androidx.preference;

import android.content.Context;
import android.util.AttributeSet;

public class CheckBoxPreference extends Preference {
    public CheckBoxPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        // Reads none of the checkbox attributes (summaryOn, summaryOff, disableDependentsState),
        // unlike the library's constructor, which does.
        super(context, attrs, defStyleAttr, 0);
    }
}
