package storage;

import android.content.Context;

import app.preferences.AppPreferences;

/** Opens the app's encrypted preferences of a name. */
public final class PreferenceStore {
    public static AppPreferences open(Context context, String name) {
        return new AppPreferences(context, name);
    }
}
