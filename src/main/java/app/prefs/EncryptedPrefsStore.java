/*
 * Base for stores that keep strings, some encrypted with CipherUtils, in a SharedPreferences file
 * that a subclass opens into prefs before any other call. The static helpers move values from old
 * keys to new keys into a caller's editor, and the caller must commit that editor. The instance
 * methods read, decrypt, write and remove entries directly.
 */
package app.prefs;

import app.acookie.ErrorCorrectionUtils;
import app.crypto.CipherUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import javax.crypto.BadPaddingException;

public abstract class EncryptedPrefsStore {
	public SharedPreferences prefs;

	public static String getStringWithFallback(EncryptedPrefsStore store, String keyFirst, String keySecond) {
		String result = store.prefs.getString(keyFirst, null);
		if (result == null && keySecond != null) {
			result = store.prefs.getString(keySecond, null);
		}
		return result;
	}

	public static void copyLong(SharedPreferences.Editor editor, EncryptedPrefsStore store, String keyFirst, String keySecond) {
		SharedPreferences pref = store.prefs;
		// -1 marks an absent value, so a stored -1 counts as missing and nothing is written.
		long l = pref.getLong(keyFirst, -1);
		if (l == -1) {
			l = pref.getLong(keySecond, -1);
		}
		if (l == -1) {
			return;
		}
		editor.putLong(keyFirst, l);
	}

	public static void migrateEncryptedPair(SharedPreferences.Editor editor, EncryptedPrefsStore store, String keyA, String keyB, String keyC, byte[] key) {
		SharedPreferences pref = store.prefs;
		String valueA = pref.getString(keyA, null);
		String valueC = pref.getString(keyC, null);
		// The older combined value under keyB is split only when keyA is empty and keyC has no IV
		// yet. For example, keyA empty, keyB set and keyC empty gives keyA the cipher text and
		// keyC the IV. If keyC already has a value, keyB is copied to keyA unchanged.
		if (TextUtils.isEmpty(valueA)) {
			valueA = pref.getString(keyB, null);
			if (!TextUtils.isEmpty(valueA) && TextUtils.isEmpty(valueC)) {
				CipherUtils.CipherPair pair = CipherUtils.toCipherPair(valueA, key);
				valueC = pair.iv;
				valueA = pair.cipherText;
			}
		}
		editor.putString(keyA, valueA);
		editor.putString(keyC, valueC);
	}

	public String getDecryptedPair(String keyA, String keyB, byte[] key) {
		String ciphertext = prefs.getString(keyA, null);
		if (TextUtils.isEmpty(ciphertext)) {
			return null;
		}
		String iv = prefs.getString(keyB, null);
		if (TextUtils.isEmpty(iv)) {
			return null;
		}
		String plaintext = null;
		// A wrong key or corrupted data that raises BadPaddingException returns null, the same
		// result as a missing entry.
		try {
			plaintext = CipherUtils.decrypt(ciphertext, iv, key);
		} catch (BadPaddingException ignored) {
		}
		if (TextUtils.isEmpty(plaintext)) {
			return null;
		}
		return plaintext;
	}

	public void removeKey(String key) {
		SharedPreferences.Editor edit = prefs.edit();
		edit.remove(key);
		edit.apply();
	}

	public void clearAll() {
		SharedPreferences.Editor edit = prefs.edit();
		for (String k : prefs.getAll().keySet()) {
			edit.remove(k);
		}
		edit.apply();
	}

	public void openPrefs(Context context, String name) {
		prefs = context.getSharedPreferences(name, 0);
	}

	public String readString(String key) {
		return this.prefs.getString(key, null);
	}

	public void putEncrypted(String plaintext, byte[] key, String keyPref) {
		if (plaintext != null && key != null) {
			String encrypted = CipherUtils.encrypt(plaintext, key);
			ErrorCorrectionUtils.putStringPref(prefs, keyPref, encrypted);
		}
	}

	public void putString(String key, String value) {
		ErrorCorrectionUtils.putStringPref(prefs, key, value);
	}
}
