// Stand-in for androidx.preference.ListPreference (androidx.preference, Google Maven AAR): entries from the XML.
package androidx.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

public class ListPreference extends Preference {
    /** Entry labels (android:entries) and their values (android:entryValues). */
    public CharSequence[] mEntries;
    public CharSequence[] mEntryValues;

    public ListPreference(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.dialogPreferenceStyle, 0);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.entries, android.R.attr.entryValues});
        this.mEntries = a.getTextArray(0);
        this.mEntryValues = a.getTextArray(1);
        a.recycle();
    }
}
