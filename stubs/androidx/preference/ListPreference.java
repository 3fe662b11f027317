// Stand-in for androidx.preference.ListPreference (androidx.preference, Google Maven AAR): entries from the XML.
package androidx.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

public class ListPreference extends Preference {
    /** Entry labels (android:entries) and their values (android:entryValues). */
    public CharSequence[] u;
    public CharSequence[] v;

    public ListPreference(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.dialogPreferenceStyle, 0);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.entries, android.R.attr.entryValues});
        this.u = a.getTextArray(0);
        this.v = a.getTextArray(1);
        a.recycle();
    }
}
