/*
 * Wraps a SharedPreferences.Editor so that every typed put is stored as a string. Each put method
 * passes its value to put, which tags it with a one-letter type and runs it through
 * AppPreferences.encode before writing it with putString. Remove, clear, commit and apply go
 * straight to the wrapped editor, so changes are written only when commit or apply is called.
 */
package app.preferences;

import android.content.SharedPreferences;

import java.util.Set;

/** Editor of AppPreferences: encrypts each value with its type before it is written. */
public final class OrganizerPreferencesEditor implements SharedPreferences.Editor {
    private final SharedPreferences.Editor editor;

    OrganizerPreferencesEditor(SharedPreferences.Editor editor) {
        this.editor = editor;
    }

    /**
     * Example: putInt("n", 5) stores AppPreferences.encode('i', "5") under "n"; the letters used
     * are s, S, i, l, f and b.
     */
    private OrganizerPreferencesEditor put(String key, char type, Object value) {
        editor.putString(key, AppPreferences.encode(type, String.valueOf(value)));
        return this;
    }

    @Override
    public OrganizerPreferencesEditor putString(String key, String value) {
        // A null value deletes the key instead of storing the text "null", which String.valueOf
        // would give.
        if (value == null) {
            return remove(key);
        }
        return put(key, 's', value);
    }

    @Override
    public OrganizerPreferencesEditor putStringSet(String key, Set<String> values) {
        if (values == null) {
            return remove(key);
        }
        // The set becomes one string, its members joined by AppPreferences.SET_SEPARATOR in the
        // set's iteration order.
        return put(key, 'S', String.join(AppPreferences.SET_SEPARATOR, values));
    }

    @Override
    public OrganizerPreferencesEditor putInt(String key, int value) {
        return put(key, 'i', value);
    }

    @Override
    public OrganizerPreferencesEditor putLong(String key, long value) {
        return put(key, 'l', value);
    }

    @Override
    public OrganizerPreferencesEditor putFloat(String key, float value) {
        return put(key, 'f', value);
    }

    @Override
    public OrganizerPreferencesEditor putBoolean(String key, boolean value) {
        return put(key, 'b', value);
    }

    @Override
    public OrganizerPreferencesEditor remove(String key) {
        editor.remove(key);
        return this;
    }

    @Override
    public OrganizerPreferencesEditor clear() {
        editor.clear();
        return this;
    }

    @Override
    public boolean commit() {
        return editor.commit();
    }

    @Override
    public void apply() {
        editor.apply();
    }
}
