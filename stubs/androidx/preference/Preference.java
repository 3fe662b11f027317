// Stand-in for androidx.preference.Preference (androidx.preference, Google Maven AAR): the change listener.
package androidx.preference;

import android.content.Context;
import android.util.AttributeSet;

public class Preference {
    public interface OnPreferenceChangeListener {
        boolean onPreferenceChange(Preference preference, Object newValue);
    }

    /** The change listener (setOnPreferenceChangeListener). */
    public OnPreferenceChangeListener mOnChangeListener;

    public Preference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    }

    /** No preference screen shows here, so the summary is not kept. */
    public void setSummary(CharSequence summary) {
    }

    /** Asks the listener whether a value the user chose may be saved. */
    public boolean callChangeListener(Object newValue) {
        return this.mOnChangeListener == null || this.mOnChangeListener.onPreferenceChange(this, newValue);
    }
}
