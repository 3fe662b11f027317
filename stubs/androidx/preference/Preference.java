// Stand-in for androidx.preference.Preference (androidx.preference, Google Maven AAR): summary and change listener.
package androidx.preference;

import android.content.Context;
import android.util.AttributeSet;

public class Preference {
    public interface OnPreferenceChangeListener {
        boolean onPreferenceChange(Preference preference, Object newValue);
    }

    /** The change listener (setOnPreferenceChangeListener). */
    public OnPreferenceChangeListener h;
    private CharSequence summary;

    public Preference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        android.content.res.TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.summary},
                defStyleAttr, defStyleRes);
        this.summary = a.getText(0);
        a.recycle();
    }

    /** setSummary. */
    public void k(CharSequence summary) {
        this.summary = summary;
    }

    public CharSequence getSummary() {
        return this.summary;
    }

    /** Asks the listener whether a value the user chose may be saved. */
    public boolean callChangeListener(Object newValue) {
        return this.h == null || this.h.onPreferenceChange(this, newValue);
    }
}
