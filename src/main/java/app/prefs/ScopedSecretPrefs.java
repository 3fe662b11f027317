/*
 * Chooses which preferences file and which five entry keys hold one account's secrets, and removes
 * them on request. Either each account gets its own file named from its lowercased hash, or, for
 * connection type 2, all accounts share one file and the keys carry a per-account suffix.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class ScopedSecretPrefs extends EncryptedPrefsStore {
    public ScopedSecretPrefs(Context context, String accountHash) {
        openAccountPrefs(context, accountHash);
    }

    public void removeLegacyKeys() {
        SharedPreferences.Editor edit = prefs.edit();
        String L1[] = {"f029e50fcd09f511f8ca991cde2a36568dd18f8e021939e4ddbd46079e021e06",
                "4275d71e90f7f09f9dcbba2aeeaafb3f30576780bc4d5419ff086d1c6f02a654",
                "d0f3f382b3d0f6d3db67b02a71c6cfe5500c1b78bd078d890ed3495ac393273e",
                "nonce", "dd7a946de80abf41797036335be60bf207f3262c6429f4993005d91f174ecf07",
                "3df05ba6053db552571d26c662c79f7363a804a352f6e0187c1d9a9382cdbaae"};
        for (String str : L1) {
            edit.remove(str);
        }
        edit.apply();
    }

    public void removeKeys() {
        SharedPreferences.Editor edit = prefs.edit();
        // This removes the current key names, so in the shared file only this account's suffixed
        // entries are removed.
        edit.remove(this.keyFirst);
        edit.remove(this.keySecond);
        edit.remove(this.keyThird);
        edit.remove(this.keyFourth);
        edit.remove(this.keyFifth);
        edit.apply();
    }

    public String keyFirst = "bd6ef9abb44b3e967a4d47b390af5c1cd34d8956a660b041e3773db78a9e75d6";
    public String keySecond = "60db8292c974d59b62cbee30322d820952618b11f713aad560b30669b1dcad3a";
    public String keyThird = "9d9ba333493245abd5fdb28dbfeb1e2d5bce6eca1ddd21097a314295ba44e61c";
    public String keyFourth = "e0d2d2afac0065e465784b88d4a47a49d71606e6196f72b565e774328fc6d49d";
    public String keyFifth = "f713c51b10784570d39c32960d245cf23814a9fd17e82f081361bc09df727530";
    public String keySuffix = "";

    public final void openAccountPrefs(Context context, String accountHash) {
        // Lowercasing makes hashes that differ only in case open the same file, and a null hash
        // throws NullPointerException.
        openPrefs(context, "YConnectSecret4" + accountHash.toLowerCase());
    }

    public ScopedSecretPrefs(Context context, String readString, int connectType) {
        if (connectType != 2) {
            openAccountPrefs(context, readString);
            return;
        }
        prefs = context.getSharedPreferences("d9e396d683af4a394e2a36d34b930c071eb653395296d6b204e893b76941728", Context.MODE_PRIVATE);
        // Field initializers run before this body, so the suffix is added to the base names. For
        // example, readString "abc" turns each key into its base name followed by "_abc".
        keySuffix = "_" + readString;
        keyFirst += keySuffix;
        keySecond += keySuffix;
        keyThird += keySuffix;
        keyFourth += keySuffix;
        keyFifth += keySuffix;
    }

}
