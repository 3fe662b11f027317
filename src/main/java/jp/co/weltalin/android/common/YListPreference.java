package jp.co.weltalin.android.common;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.ListPreference;
import androidx.preference.Preference;

public class YListPreference extends ListPreference implements Preference.OnPreferenceChangeListener {
    public boolean translateValues;

    public YListPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.translateValues = true;
        mOnChangeListener= this;
    }

    /**
     * Looks up obj in mEntryValues and passes the element of mEntries at the same index to
     * preference.setSummary. mEntries needs at least as many elements as mEntryValues.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object obj) {
        if (this.translateValues) {
            CharSequence[] entries = this.mEntries;
            CharSequence[] entryValues = this.mEntryValues;
            for (int i = 0, n=entryValues.length; i < n; i++) {
                if (entryValues[i].equals(obj)) {
                    preference.setSummary(entries[i]);
                    return true;
                }
            }
            // A value not found in mEntryValues throws instead of being accepted.
            throw new IllegalArgumentException(obj.toString());
        }
        // With translateValues off, every change is accepted unchanged.
        return true;
    }
}
