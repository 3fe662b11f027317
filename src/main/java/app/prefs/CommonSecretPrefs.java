/*
 * Wraps one private SharedPreferences file of app-wide secrets and migration markers, which the
 * constructor opens into the inherited prefs field.
 */
package app.prefs;

import app.crypto.CipherUtils;

import android.content.Context;
import android.content.SharedPreferences;

public class CommonSecretPrefs extends EncryptedPrefsStore {
    public boolean isKeystoreMigrated() {
        return prefs.getBoolean("keystore_migrated", false);
    }

    public int getMigrationVersion() {
        // A value of -1 means no version has been written yet, and the legacy boolean then maps to
        // 1 when true and 0 otherwise.
        int revision = prefs.getInt("migration_version", -1);
        if (revision != -1) {
            return revision;
        }
        return prefs.getBoolean("account_migrated", false) ? 1 : 0;
    }
    public synchronized String getStoredSecret() {
        return prefs.getString("6523e58bc0eec42c31b9635d5e0dfc23b6d119b73e633bf3a5284c79bb4a1ede", null);
    }

    public void putEncryptedSecret(String input, byte[] k) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("87b053b0153f5c0682ced5ffd54f259490b718fd3e3726d4183dab9c54ae6789", CipherUtils.encrypt(input, k));
        // Writing version 6 in the same editor as the secret stores both together, and apply
        // commits them in the background.
        edit.putInt("migration_version", 6);
        edit.apply();
    }

    public void removeLegacyKey() {
        SharedPreferences.Editor edit = prefs.edit();
        edit.remove("74e012e4fd42c5e8cf54605037981db914bbd7609af1109b7ea32e9ad33e80f6");
        edit.apply();
    }

    public CommonSecretPrefs(Context context) {
        prefs = context.getSharedPreferences("YConnectSecretCommon", Context.MODE_PRIVATE);
    }
}
