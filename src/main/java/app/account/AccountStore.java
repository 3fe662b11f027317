/*
 * Stores the sign-in secrets of one or more accounts in Android shared preferences, encrypting
 * them with one app-wide secret key, and upgrades older layouts of that data. getSecretKey loads,
 * unwraps or generates the key once and caches it in secretKey, and most reads and writes pass
 * through CipherUtils with it. getOrCreateAccountKey maps each account name to a random UUID key,
 * and that key names a per-account ScopedSecretPrefs file whose five slots hold the expiry, access
 * token, refresh token, ID token and user info. Values for all accounts, such as the current
 * account, the shared credential and the account key map, live in the CommonSecretPrefs held in
 * store, which most methods create on first use. migrateIfNeeded chains the upgrade steps, and
 * each step writes the version that decides which step runs next.
 */
package app.account;

import app.acookie.ErrorCorrectionUtils;
import app.acookie.StringLookup;
import app.analytics.AnalyticsTracker;
import app.crypto.CipherUtils;
import app.format.IdFormatter;
import app.idtoken.IdTokenParser;
import app.json.JsonHelper;
import app.keystore.CipherFactory;
import app.keystore.SecureCipher;
import app.prefs.CommonSecretPrefs;
import app.prefs.EncryptedPrefsStore;
import app.prefs.ScopedSecretPrefs;
import app.util.BitmapUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import javax.crypto.BadPaddingException;

import jp.co.weltalin.yconnect.YJLoginManager;
import jp.co.weltalin.yconnect.core.oidc.UserInfoObject;
import jp.co.weltalin.yconnect.core.oidc.idtoken.IdTokenException;
import jp.co.weltalin.yconnect.data.storage.AccountKeyMap;
import jp.co.weltalin.yconnect.data.storage.FidoLogList;
import jp.co.weltalin.yconnect.security.keystore.YConnectSecureException;

import oauth.Token;

/**
 * One instance per process comes from getInstance, and the synchronized methods all lock on that
 * instance, so nested calls between them re-enter the same monitor.
 */
public final class AccountStore {

    /**
     * Set lazily by getInstance. It is public, so code can also read it directly, outside the
     * lock.
     */
    public static AccountStore instance;

    /**
     * Common preferences file. It stays null until the first method that has a Context creates it,
     * which is why nearly every method checks it and creates it first.
     */
    public CommonSecretPrefs store;
    /**
     * Cache of the app secret key. It is null until getSecretKey or migrateToVersion1 sets it, and
     * after that getSecretKey returns it without reading preferences.
     */
    public byte[] secretKey = null;

    /**
     * Plain-layout key of the shared ID token in the default file. migrateToVersion1 moves it,
     * encrypted, into the legacy pair of the next two constants.
     */
    private static final String KEY_PREF_SHARED_ID_TOKEN = "shared_id_token";
    /**
     * Common-file ciphertext slot of the shared ID token in the version 1 layout, paired with the
     * IV slot below. migrateToVersion2 moves it to KEY_PREF_SHARED_CREDENTIAL.
     */
    private static final String KEY_PREF_LEGACY_SHARED_ID_TOKEN = "4e279306f317aebcbd9e7ef4c0517fdc8351bcef83c72d231359659b27fe694f";
    private static final String KEY_PREF_LEGACY_IV_SHARED_ID_TOKEN = "36eccd448ee78a5e75f2e90253ce559ba6d9a68c2f086397d1d145e3032644e4";
    /**
     * Stored in plain text, both by migrateToVersion1 and by saveSharedSnonce.
     */
    private static final String KEY_PREF_SHARED_SNONCE = "shared_snonce";

    /**
     * Plain-layout expiry key, read only as a fallback when migrateToVersion1 copies the default
     * file.
     */
    private static final String KEY_PREF_ACCESS_TOKEN_EXPIRE = "access_token_exp";
    /**
     * Expiry slot of the per-account files before version 6, read as a long with -1 meaning
     * absent.
     */
    private static final String KEY_PREF_ENC_ACCESS_TOKEN_EXPIRE = "bd6ac3e0466617f17c2f166c93f687b9ca733f0fa788b7292c73c016dfc44d33";
    /**
     * This block holds ciphertext and IV pairs of the version 1 per-account layout.
     * migrateToVersion2 decrypts each pair and re-stores it under the matching _V2 key, then
     * removes both halves.
     */
    private static final String KEY_PREF_ENC_ACCESS_TOKEN = "4ba602b5a685df15fca8c6e049c0550bf668b431e9758e944b48f3e76bc3ecd4";
    private static final String KEY_PREF_ENC_IV_ACCESS_TOKEN = "4e60513eaf92e2958d0739df1c3957c12e6f2a24844147094a2ba3bac574b653";
    private static final String KEY_PREF_ENC_REFRESH_TOKEN = "6c8a7d4aa21708a432174e4cb5c6cfaf0218f5f3e52f9a76a7d95d2aaade2c83";
    private static final String KEY_PREF_ENC_IV_REFRESH_TOKEN = "4605b608f16489bf0893cd543e095bab45fcf15ce2d6d2ddc41b51e0d61f2c41";
    private static final String KEY_PREF_ENC_ID_TOKEN = "f8507253488ca335239ffe03c63a484877c8eca9cfabc3784ab4db4cf3a50d79";
    private static final String KEY_PREF_ENC_IV_ID_TOKEN = "775caada8270dc0f5075fa1673efe4f51f998ab1ece2ef64daba6c91a5e3429d";
    private static final String KEY_PREF_ENC_USER_ID = "f89d6b6960453241bc5b09b4d0d8ad86d53769e051473350c2bf94e39077967b";
    private static final String KEY_PREF_ENC_IV_USER_ID = "e9f659ab011922d5370cfd0aef0a61862b855518049bb063a5a7af7545eec669";
    private static final String KEY_PREF_ENC_USER_INFO = "9af1a1abdd3e01cca8cb6c1fbf549e51247b139c950decbfed123d006330491b";
    private static final String KEY_PREF_ENC_IV_USER_INFO = "47bad339f44fac917c442865c06ae8d773d17bd465c62a1e33b7fe104b1321d2";
    /**
     * Encrypted ID token claims of the older layout. migrateToVersion1 writes them, and
     * migrateToVersion3 removes them.
     */
    private static final String KEY_PREF_ENC_ISS = "f029e50fcd09f511f8ca991cde2a36568dd18f8e021939e4ddbd46079e021e06";
    private static final String KEY_PREF_ENC_AUD = "4275d71e90f7f09f9dcbba2aeeaafb3f30576780bc4d5419ff086d1c6f02a654";
    private static final String KEY_PREF_ENC_EXP = "dd7a946de80abf41797036335be60bf207f3262c6429f4993005d91f174ecf07";
    private static final String KEY_PREF_ENC_IAT = "3df05ba6053db552571d26c662c79f7363a804a352f6e0187c1d9a9382cdbaae";

    /**
     * Single-string ciphertexts written by putEncrypted in step 2, with no separate IV slot. Step
     * 6 copies them unchanged into the numbered slots of the new UUID-named files.
     */
    private static final String KEY_PREF_ENC_ACCESS_TOKEN_V2 = "60deb2098e8f80def80e84adb7938f6526478a8d8d9ee2452bc2f674a3150771";
    private static final String KEY_PREF_ENC_REFRESH_TOKEN_V2 = "9d9ba333493245abd5fdb28dbfeb1e2d5bce6eca1ddd21097a314295ba44e61c";
    private static final String KEY_PREF_ENC_ID_TOKEN_V2 = "e0d2d2afac0065e465784b88d4a47a49d71606e6196f72b565e774328fc6d49d";
    private static final String KEY_PREF_ENC_USER_ID_V2 = "d0f3f382b3d0f6d3db67b02a71c6cfe5500c1b78bd078d890ed3495ac393273e";
    private static final String KEY_PREF_ENC_USER_INFO_V2 = "f713c51b10784570d39c32960d245cf23814a9fd17e82f081361bc09df727530";
    private static final String KEY_PREF_ENC_ESCAPED_ID_V2 = "a6648809e6705a1899439223cf3697b25b297af8b707ea7500893a2ecd5a5b9f";

    /**
     * IV keys of the plain layout, used only as fallbacks by migrateToVersion1.
     */
    private static final String KEY_PREF_IV_ACCESS_TOKEN = "iv_access_token";
    private static final String KEY_PREF_IV_REFRESH_TOKEN = "iv_refresh_token";
    private static final String KEY_PREF_IV_ID_TOKEN = "iv_id_token";

    /**
     * Plain-layout keys in the default file, read as fallbacks while migrateToVersion1 copies that
     * file.
     */
    private static final String KEY_PREF_ACCESS_TOKEN = "access_token";
    private static final String KEY_PREF_REFRESH_TOKEN = "refresh_token";
    private static final String KEY_PREF_ID_TOKEN = "id_token_string";
    private static final String KEY_PREF_USER_INFO = "user_info_json";

    /**
     * Plain claim keys of the default file. migrateToVersion3 later removes the nonce from each
     * per-account file.
     */
    private static final String KEY_PREF_ISS = "iss";
    private static final String KEY_PREF_AUD = "aud";
    private static final String KEY_PREF_EXP = "exp";
    private static final String KEY_PREF_IAT = "iat";
    private static final String KEY_PREF_NONCE = "nonce";
    private static final String KEY_PREF_USER_ID = "user_id";

    /**
     * Common-file pair holding the current account id in the version 1 layout. Step 2 moves it to
     * KEY_PREF_CURRENT_ACCOUNT_ID.
     */
    private static final String KEY_PREF_CHIPHERTEXT = "6f8e359e398825da9e54e7e9983fabaf64a83d267830eafb9e40caca2e5294f5";
    private static final String KEY_PREF_IV = "f43d524a03a7d721c61a8277ee892e194c15bdb1e52c739dded650e36f462223";

    /**
     * Common-file pair holding the comma-separated account id list in the version 1 layout, read
     * by readLegacyAccountIds and clearAllAccounts.
     */
    private static final String KEY_PREF_LEGACY_SECRET = "c9ba65acb14938dbecbf0b6df7d4fdce05cc6cf2fae11032ecc9634a2e8300e7";
    private static final String KEY_PREF_LEGACY_IV_SECRET = "94562287290f7f35ae72a9c5226bd55c8a7050f25ca4ded0674572e9f4aa8a06";

    /**
     * Per-account pair holding the formatted device id that migrateToVersion1 writes. Step 2 turns
     * it into KEY_PREF_ENC_ESCAPED_ID_V2, and step 5 removes that.
     */
    private static final String KEY_PREF_ESCAPED_ID = "d7e83e28a04b537e64424546b14caf9b67bad2f28dabce68116e0d372319fa00";
    private static final String KEY_PREF_IV_ESCAPED_ID = "a82d98fdc9e6d4512035f81e8a10974358d08a2b0df3884a9350ec57af1b0fac";

    /**
     * Default-file slot of the secret key in wrapped or encoded form. KEY_PREF_SECRET_KEY below
     * holds the older plain Base64 form.
     */
    private static final String KEY_PREF_ENC_SECRET_KEY = "65204e19646c8b0039c45512750d87502440460efbb02f8dd75f5fbb78521510";
    private static final String KEY_PREF_SECRET_KEY = "secret_key";
    /** The common file's slot, as CommonSecretPrefs.getStoredSecret and YJLoginManager read and write it. */
    private static final String KEY_PREF_COMMON_SECRET_KEY = "65204e19646c8b0039c45512750d87502440460efbb02f8dd75f5fbb78521510";
    /**
     * Written by setUpdatedToV2Token and not read anywhere in this class.
     */
    private static final String KEY_PREF_UPDATED_TO_V2_TOKEN = "updated_to_v2_token";

    /**
     * Set to true by migrateToVersion1 and removed again by migrateToVersion3.
     */
    private static final String PREF_MIGRATED = "account_migrated";

    /**
     * The FIDO log list is stored as plain JSON, without encryption.
     */
    private static final String KEY_PREF_FIDO_LOG_LIST = "fido_log_list_key";

    /**
     * Ciphertext of the shared credential, under the app secret key. It is cleared whenever
     * decrypting it fails.
     */
    private static final String KEY_PREF_SHARED_CREDENTIAL = "ccc80ad95857d4ad202eef238d5f98c4a767385f9910d47b75c79f07194ded62";
    private static final String KEY_PREF_SHARED_TOKEN_KEY = "7567ab65be16c362c761550535a0a5455624fdd5b39d76efd06cbf25878a3a33";

    /**
     * Ciphertext of the current account's name, the name as passed in, not its UUID key.
     */
    private static final String KEY_PREF_CURRENT_ACCOUNT_ID = "74e012e4fd42c5e8cf54605037981db914bbd7609af1109b7ea32e9ad33e80f6";

    /**
     * One slot with two formats. Step 2 and saveAccountIds store a comma-separated id list here,
     * while saveAccountKeyMap and step 6 store the JSON account key map. readAccountIds and
     * readAccountKeyMap read it as one or the other.
     */
    private static final String KEY_PREF_ACCOUNT_KEY_MAP = "87b053b0153f5c0682ced5ffd54f259490b718fd3e3726d4183dab9c54ae6789";

    /**
     * Set to true by getSecretKey after it wraps a freshly generated key through the keystore
     * cipher.
     */
    private static final String KEY_PREF_KEYSTORE_MIGRATED = "keystore_migrated";

    /**
     * Final migration version. migrateIfNeeded stops at once when the stored version equals it,
     * and migrateToVersion1 jumps straight to it when no old key exists.
     */
    private static final int MIGRATION_VERSION_6 = 6;
    private static final String KEY_PREF_MIGRATION_VERSION = "migration_version";

    /**
     * Lazy singleton, synchronized on the class so only one instance is ever created.
     */
    public static synchronized AccountStore getInstance() {
        if(null == instance){
            instance = new AccountStore();
        }
        return instance;
    }

    /**
     * Decrypts the key-map slot and splits it on commas. It returns null when the slot is empty,
     * when decryption throws BadPaddingException, or when the plaintext is empty. For example,
     * "a,b" gives [a, b], and String.split drops trailing empty parts, so "a,b," also gives [a,
     * b].
     */
    public final List<String> readAccountIds(final CommonSecretPrefs store,
                                             final byte[] secretKey) {

        String chiphertext = store.prefs.getString(KEY_PREF_ACCOUNT_KEY_MAP, null);
        if (TextUtils.isEmpty(chiphertext)) {
            return null;
        }
        String secret = null;
        try {
            secret = CipherUtils.decrypt(chiphertext, secretKey);
        } catch (BadPaddingException e) {
            // A wrong key or corrupt ciphertext is treated the same as no list.
            return null;
        }
        if (TextUtils.isEmpty(secret)) {
            return null;
        }
        String[] secrets = secret.split(",");
        // A mutable ArrayList is returned, so callers such as migrateToVersion4 can remove entries
        // and write the list back.
        List<String> secretList = new ArrayList<String>(secrets.length);
        Collections.addAll(secretList, secrets);
        return secretList;
    }

    /**
     * Same as readAccountIds, but it reads the legacy ciphertext and its separate IV slot, and
     * returns null unless both are non-empty.
     */
    public final List<String> readLegacyAccountIds(final CommonSecretPrefs store,
                                                   final byte[] secretKey) {

        String secret = null;
        String ciphertext = store.prefs.getString(KEY_PREF_LEGACY_SECRET, null);
        if (TextUtils.isEmpty(ciphertext)) {
            return null;
        }
        String iv = store.prefs.getString(KEY_PREF_LEGACY_IV_SECRET, null);
        if (TextUtils.isEmpty(iv)) {
            return null;
        }
        try {
            secret = CipherUtils.decrypt(ciphertext, iv, secretKey);
        } catch (BadPaddingException e) {
            return null;
        }
        if (TextUtils.isEmpty(secret)) {
            return null;
        }
        String[] secrets = secret.split(",");
        List<String> secretList = new ArrayList<String>(secrets.length);
        Collections.addAll(secretList, secrets);
        return secretList;
    }

    // Runs every pending migration step up to version 6
    public synchronized void migrateIfNeeded(final Context context) {
        // Created here as well, since migration can run before any other call.
        if (store == null) {
            store = new CommonSecretPrefs(context);
        }
        CommonSecretPrefs store = this.store;
        int version = store.getMigrationVersion();
        // Already at the final version, so no step runs.
        if (version == MIGRATION_VERSION_6) {
            return;
        }
        // The version is reread after every step, and the blocks are tested in ascending order, so
        // one call can run several steps in sequence. A step that writes a different value changes
        // the path: step 1 writes 6 when there is no key, so the later blocks are skipped. A step
        // that returns without writing leaves the version where it was.
        if (version == 0) {
            migrateToVersion1(context);
            version = store.getMigrationVersion();
        }
        if (version == 1) {
            migrateToVersion2(context);
            version = store.getMigrationVersion();
        }
        if (version == 2) {
            migrateToVersion3(context);
            version = store.getMigrationVersion();
        }
        if (version == 3) {
            migrateToVersion4(context);
            version = store.getMigrationVersion();
        }
        if (version == 4) {
            migrateToVersion5(context);
            version = store.getMigrationVersion();
        }
        if (version == 5) {
            migrateToVersion6(context);
            version = store.getMigrationVersion();
        }
    }

    /**
     * Moves each listed account from its old file, named by the account id, into a new file named
     * by a fresh UUID, recording name to UUID in an AccountKeyMap. It then saves the map encrypted
     * and deletes the old files. If the key-map slot already parses to a non-empty map, it only
     * re-saves that map and returns.
     */
    public final void migrateToVersion6(final Context context){
        if (store == null) {
            store = new CommonSecretPrefs(context);
        }

        byte[] secretKey = getSecretKey(context);

        // Both reads use the same slot: readAccountIds splits it as a comma list, and
        // readAccountKeyMap returns the raw plaintext to try as JSON.
        List<String> accountIds = readAccountIds(
                store, secretKey);

        String accountKeyJson = readAccountKeyMap(store, secretKey);

        AccountKeyMap accountKeyMap = new AccountKeyMap();
        if (!TextUtils.isEmpty(accountKeyJson)) {
            accountKeyMap.putAllJson(accountKeyJson);
            // A non-empty map means the accounts were already moved, so the map is re-stored and
            // the copy loop is skipped.
            if (accountKeyMap.size() > 0) {
                store.putEncryptedSecret(accountKeyMap.toString(), secretKey);
                return;
            }
            accountKeyMap.clear();
        }

        if (accountIds != null) {
            for (String accountId : accountIds) {
                String accountKey = null;
                synchronized (this) {
                    // Each account gets a new random UUID, which names its version 6 file.
                    accountKey = UUID.randomUUID().toString();
                }
                accountKeyMap.put(accountId, accountKey);
                EncryptedPrefsStore source = new ScopedSecretPrefs(context, accountId);
                // The old file uses the two-argument constructor and the new one the
                // three-argument form with 2, the form that every non-migration method in this
                // class opens.
                ScopedSecretPrefs target = new ScopedSecretPrefs(context, accountKey, 2);
                SharedPreferences.Editor prefsEditor = target.prefs.edit();

                // -1 is the absent marker, so the expiry is copied only when the old file has one.
                long expiry = source.prefs.getLong(KEY_PREF_ENC_ACCESS_TOKEN_EXPIRE, -1L);
                if (expiry != -1L) {
                    prefsEditor.putLong(target.keyFirst, expiry);
                }

                // Ciphertexts are copied without decrypting them, because the old and new files
                // share the same secret key. Empty values are skipped, so the target slot stays
                // unset.
                String enc_access_token = source.prefs.getString(KEY_PREF_ENC_ACCESS_TOKEN_V2, null);
                if (!TextUtils.isEmpty(enc_access_token)) {
                    prefsEditor.putString(target.keySecond, enc_access_token);
                }

                String enc_refresh_token = source.prefs.getString(KEY_PREF_ENC_REFRESH_TOKEN_V2, null);
                if (!TextUtils.isEmpty(enc_refresh_token)) {
                    prefsEditor.putString(target.keyThird, enc_refresh_token);
                }

                String enc_id_token = source.prefs.getString(KEY_PREF_ENC_ID_TOKEN_V2, null);
                if (!TextUtils.isEmpty(enc_id_token)) {
                    prefsEditor.putString(target.keyFourth, enc_id_token);
                }

                String enc_user_info = source.prefs.getString(KEY_PREF_ENC_USER_INFO_V2, null);
                if (!TextUtils.isEmpty(enc_user_info)) {
                    prefsEditor.putString(target.keyFifth, enc_user_info);
                }

                prefsEditor.apply();
            }
        }

        // The map is saved only after every account's copy has been queued. If the id list was
        // null, an empty map is stored.
        String accountMapJson = accountKeyMap.toString();
        store.putEncryptedSecret(accountMapJson, secretKey);

        if (accountIds != null) {
            for (String accountId : accountIds) {

                // Context.deleteSharedPreferences exists only from API 24, so below that the old
                // files stay on disk.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // The deleted file's name is this prefix followed by the lowercased account
                    // id.
                    String fileName = new StringBuilder("YConnectSecret4").append(accountId.toLowerCase()).toString();
                    context.deleteSharedPreferences(fileName);
                }
            }
        }
    }

    /**
     * Removes the escaped-id V2 entry from each listed account's old file, then records version 5.
     */
    public final void migrateToVersion5(final Context context){

        if (store == null) {
            store = new CommonSecretPrefs(context);
        }

        byte[] secretKey = getSecretKey(context);

        List<String> accountIds = readAccountIds(store, secretKey);
        if (accountIds != null) {
            for (String accountId : accountIds) {
                // The two-argument form opens the old per-account file, named directly by the
                // account id.
                EncryptedPrefsStore accountStore = new ScopedSecretPrefs(context, accountId);

                SharedPreferences.Editor editor = accountStore.prefs.edit();
                editor.remove(KEY_PREF_ENC_ESCAPED_ID_V2);
                editor.apply();
            }
        }

        SharedPreferences.Editor editor = store.prefs.edit();
        editor.putInt(KEY_PREF_MIGRATION_VERSION, 5);
        editor.apply();
    }

    /**
     * Looks for the first listed account whose old file has an empty keyFourth slot, clears that
     * file and drops the account from the id list. If that account is current, it also removes the
     * legacy key. Accounts with a stored value are skipped, and the loop stops at the first match,
     * so at most one account is removed per run.
     */
    public final void migrateToVersion4(final Context context){
        if (store == null) {
            store = new CommonSecretPrefs(context);
        }

        final byte[] secretKey = getSecretKey(context);
        final List<String> accountIds = readAccountIds(store, secretKey);
        String accountId = null;
        if (accountIds != null) {
            for (String id : accountIds) {
                ScopedSecretPrefs idStorage = new ScopedSecretPrefs(context, id);
                if (!TextUtils.isEmpty(idStorage.readString(idStorage.keyFourth))) {
                    continue;
                }

                if (TextUtils.isEmpty(idStorage.readString(idStorage.keyFourth))) {
                    idStorage.prefs.edit().clear().apply();
                }

                accountId = id;
                break;
            }
        }

        // Stays null when no account qualified, and then only the version is written.
        if (!TextUtils.isEmpty(accountId)) {
            synchronized (this) {
                // The list is reread inside the lock. findIgnoreCase finds the stored spelling,
                // for example "ABC" when "abc" was matched, so removal and the current-account
                // check use the stored form.
                List<String> storedIds = readAccountIds(store, secretKey);
                String matchedId = StringLookup.findIgnoreCase(storedIds, accountId);
                if (matchedId != null) {
                    storedIds.remove(matchedId);
                    // Rewrites the comma list into the key-map slot.
                    saveAccountIds(context, storedIds);
                    accountId = matchedId;
                }
                // getCurrentAccountId can return null, and equalsIgnoreCase(null) is false, so
                // nothing is removed then.
                if (accountId.equalsIgnoreCase(getCurrentAccountId(context))) {
                    if (store == null) {
                        store = new CommonSecretPrefs(context);
                    }
                    store.removeLegacyKey();
                }
            }
        }

        // The version is written before the "default_yid" file is cleared, so a later run never
        // returns to this step.
        SharedPreferences.Editor editor = store.prefs.edit();
        editor.putInt(KEY_PREF_MIGRATION_VERSION, 4);
        editor.apply();

        ScopedSecretPrefs beforeStore = new ScopedSecretPrefs(context, "default_yid");
        beforeStore.clearAll();
    }

    /**
     * Removes the nonce, the V2 user id and the encrypted claims from each listed account's old
     * file, then drops PREF_MIGRATED and records version 3.
     */
    public final void migrateToVersion3(final Context context) {
        if (store == null) {
            store = new CommonSecretPrefs(context);
        }
        byte[] secretKey = getSecretKey(context);

        List<String> accountIds = readAccountIds(store, secretKey);
        if (accountIds != null) {
            for (String accountId : accountIds) {
                ScopedSecretPrefs accountPrefs = new ScopedSecretPrefs(context, accountId);
                SharedPreferences.Editor editor = accountPrefs.prefs.edit();
                editor.remove(KEY_PREF_NONCE);
                editor.remove(KEY_PREF_ENC_USER_ID_V2);
                editor.remove(KEY_PREF_ENC_ISS);
                editor.remove(KEY_PREF_ENC_AUD);
                editor.remove(KEY_PREF_ENC_EXP);
                editor.remove(KEY_PREF_ENC_IAT);
                editor.apply();
            }
        }

        SharedPreferences.Editor editor = store.prefs.edit();
        editor.remove(PREF_MIGRATED);
        editor.putInt(KEY_PREF_MIGRATION_VERSION, 3);
        editor.apply();
    }

    /**
     * Converts each legacy account's ciphertext and IV pairs into single-string _V2 entries. It
     * then moves the common file's three legacy pairs (shared ID token, current account, account
     * list) to their new keys and records version 2.
     */
    public final void migrateToVersion2(final Context context) {
        if (store == null) {
            store = new CommonSecretPrefs(context);
        }
        byte[] secretKey = getSecretKey(context);

        List<String> legacyIds = readLegacyAccountIds(store, secretKey);
        if (legacyIds != null) {
            for (String rawAccountId : legacyIds) {
                // Lowercased because migrateToVersion1 named the per-account file with the
                // lowercased id.
                String accountId = rawAccountId.toLowerCase();
                EncryptedPrefsStore oldAccountPrefs = new ScopedSecretPrefs(context, accountId);
                SharedPreferences.Editor editor = oldAccountPrefs.prefs.edit();
                // getDecryptedPair reads a ciphertext key and its IV key and decrypts them with
                // secretKey.
                String accessToken = oldAccountPrefs.getDecryptedPair(KEY_PREF_ENC_ACCESS_TOKEN,
                        KEY_PREF_ENC_IV_ACCESS_TOKEN, secretKey);
                String refreshToken = oldAccountPrefs.getDecryptedPair(KEY_PREF_ENC_REFRESH_TOKEN,
                        KEY_PREF_ENC_IV_REFRESH_TOKEN, secretKey);
                String idToken = oldAccountPrefs.getDecryptedPair(KEY_PREF_ENC_ID_TOKEN,
                        KEY_PREF_ENC_IV_ID_TOKEN, secretKey);
                String userId = oldAccountPrefs.getDecryptedPair(KEY_PREF_ENC_USER_ID,
                        KEY_PREF_ENC_IV_USER_ID, secretKey);
                String userInfo = oldAccountPrefs.getDecryptedPair(KEY_PREF_ENC_USER_INFO,
                        KEY_PREF_ENC_IV_USER_INFO, secretKey);
                String escapedId = oldAccountPrefs.getDecryptedPair(KEY_PREF_ESCAPED_ID,
                        KEY_PREF_IV_ESCAPED_ID, secretKey);

                // The plaintexts are re-encrypted under the _V2 keys before the old pairs are
                // removed through the separate editor.
                oldAccountPrefs.putEncrypted(accessToken, secretKey, KEY_PREF_ENC_ACCESS_TOKEN_V2);
                oldAccountPrefs.putEncrypted(refreshToken, secretKey, KEY_PREF_ENC_REFRESH_TOKEN_V2);
                oldAccountPrefs.putEncrypted(idToken, secretKey, KEY_PREF_ENC_ID_TOKEN_V2);
                oldAccountPrefs.putEncrypted(userId, secretKey, KEY_PREF_ENC_USER_ID_V2);
                oldAccountPrefs.putEncrypted(userInfo, secretKey, KEY_PREF_ENC_USER_INFO_V2);
                oldAccountPrefs.putEncrypted(escapedId, secretKey, KEY_PREF_ENC_ESCAPED_ID_V2);

                editor.remove(KEY_PREF_ENC_ACCESS_TOKEN);
                editor.remove(KEY_PREF_ENC_IV_ACCESS_TOKEN);
                editor.remove(KEY_PREF_ENC_REFRESH_TOKEN);
                editor.remove(KEY_PREF_ENC_IV_REFRESH_TOKEN);
                editor.remove(KEY_PREF_ENC_ID_TOKEN);
                editor.remove(KEY_PREF_ENC_IV_ID_TOKEN);
                editor.remove(KEY_PREF_ENC_USER_ID);
                editor.remove(KEY_PREF_ENC_IV_USER_ID);
                editor.remove(KEY_PREF_ENC_USER_INFO);
                editor.remove(KEY_PREF_ENC_IV_USER_INFO);
                editor.remove(KEY_PREF_ESCAPED_ID);
                editor.remove(KEY_PREF_IV_ESCAPED_ID);

                editor.apply();
            }
        }
        CommonSecretPrefs commonSecretPrefs = store;

        SharedPreferences.Editor editor = commonSecretPrefs.prefs.edit();
        String sharedIdToken = commonSecretPrefs.getDecryptedPair(KEY_PREF_LEGACY_SHARED_ID_TOKEN, KEY_PREF_LEGACY_IV_SHARED_ID_TOKEN, secretKey);
        String currentAccountId = commonSecretPrefs.getDecryptedPair(KEY_PREF_CHIPHERTEXT, KEY_PREF_IV, secretKey);
        // The comma-separated id list lands in the key-map slot. This is why readAccountIds splits
        // that slot on commas until step 6 replaces it with a map.
        String accountIds = commonSecretPrefs.getDecryptedPair(KEY_PREF_LEGACY_SECRET, KEY_PREF_LEGACY_IV_SECRET, secretKey);
        commonSecretPrefs.putEncrypted(sharedIdToken, secretKey, KEY_PREF_SHARED_CREDENTIAL);
        commonSecretPrefs.putEncrypted(currentAccountId, secretKey, KEY_PREF_CURRENT_ACCOUNT_ID);
        commonSecretPrefs.putEncrypted(accountIds, secretKey, KEY_PREF_ACCOUNT_KEY_MAP);

        editor.remove(KEY_PREF_LEGACY_SHARED_ID_TOKEN);
        editor.remove(KEY_PREF_LEGACY_IV_SHARED_ID_TOKEN);
        editor.remove(KEY_PREF_CHIPHERTEXT);
        editor.remove(KEY_PREF_IV);
        editor.remove(KEY_PREF_LEGACY_SECRET);
        editor.remove(KEY_PREF_LEGACY_IV_SECRET);

        // The version is applied together with the removals, in one commit.
        editor.putInt(KEY_PREF_MIGRATION_VERSION, 2);
        editor.apply();
    }

    /**
     * Loads the secret key from the "default_yid" file. Without a key it marks the data migrated
     * and jumps to version 6. With a key it copies that file's data into a per-account file named
     * after the decrypted, lowercased user id, writes the current-account and account-list pairs,
     * and stores the key in the common file.
     */
    public final void migrateToVersion1(Context context) {
        if (store == null) {
            store = new CommonSecretPrefs(context);
        }

        EncryptedPrefsStore defaultIdStorage = new ScopedSecretPrefs(context, "default_yid");
        String secret = defaultIdStorage.prefs.getString(KEY_PREF_ENC_SECRET_KEY, null);

        byte[] secretKey = null;
        if (!TextUtils.isEmpty(secret)) {
            // Keystore-wrapped keys are unwrapped on API 23 and up once the store is flagged as
            // migrated. Otherwise the stored text is decoded directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && store.isKeystoreMigrated()) {
                SecureCipher secureCipher = CipherFactory.create(context);
                try {
                    secretKey = secureCipher.decrypt(Base64.decode(secret.getBytes(), Base64.DEFAULT));
                } catch (YConnectSecureException e) {
                    SharedPreferences.Editor editor = store.prefs.edit();
                    editor.remove(KEY_PREF_LEGACY_SHARED_ID_TOKEN);
                    editor.remove(KEY_PREF_LEGACY_IV_SHARED_ID_TOKEN);
                    editor.remove(KEY_PREF_CHIPHERTEXT);
                    editor.remove(KEY_PREF_IV);
                    editor.remove(KEY_PREF_LEGACY_SECRET);
                    editor.remove(KEY_PREF_LEGACY_IV_SECRET);
                    editor.apply();
                }
            } else {
                secretKey = CipherUtils.decodeKey(secret);
            }
        } else {
            // Older fallback: a raw key stored as plain Base64.
            secret = defaultIdStorage.prefs.getString(KEY_PREF_SECRET_KEY, null);
            if (!TextUtils.isEmpty(secret)) {
                secretKey = Base64.decode(secret, Base64.DEFAULT);
            } else {
                secretKey = null;
            }
        }

        // Without a key, nothing can be decrypted, so the data is flagged as migrated and the
        // version is set to 6 in two separate applies.
        if (secretKey == null) {
            SharedPreferences.Editor editor = store.prefs.edit();
            editor.putBoolean(PREF_MIGRATED, true);
            editor.apply();

            SharedPreferences.Editor editor2 = store.prefs.edit();
            editor2.putInt(KEY_PREF_MIGRATION_VERSION, MIGRATION_VERSION_6);
            editor2.apply();
        } else {
            // Cached here so that getSecretKey, called by the following steps in the same run,
            // returns this key.
            this.secretKey = secretKey;
            // The user id comes from the encrypted key, or from the plain key as fallback. Its IV
            // comes from the encrypted IV key or the plain ID token IV key.
            String escapedId = EncryptedPrefsStore.getStringWithFallback(defaultIdStorage, KEY_PREF_ENC_USER_ID, KEY_PREF_USER_ID);
            if (!TextUtils.isEmpty(escapedId)) {
                String ivEscapedId = EncryptedPrefsStore.getStringWithFallback(defaultIdStorage, KEY_PREF_ENC_IV_USER_ID, KEY_PREF_IV_ID_TOKEN);
                try {
                    escapedId = CipherUtils.decrypt(escapedId, ivEscapedId, secretKey);
                } catch (BadPaddingException e) {
                    // A failed decryption skips the per-account copy, but the key is still stored
                    // below.
                    escapedId = null;
                }
            }

            if (!TextUtils.isEmpty(escapedId)) {
                // The lowercased id names the per-account file that steps 2 to 5 open.
                String accountId = escapedId.toLowerCase();
                EncryptedPrefsStore accountIdStorage = new ScopedSecretPrefs(context, accountId);
                SharedPreferences.Editor editor = accountIdStorage.prefs.edit();

                editor.putString(KEY_PREF_ENC_IV_ACCESS_TOKEN, EncryptedPrefsStore.getStringWithFallback(defaultIdStorage, KEY_PREF_ENC_IV_ACCESS_TOKEN, KEY_PREF_IV_ACCESS_TOKEN));
                editor.putString(KEY_PREF_ENC_IV_REFRESH_TOKEN, EncryptedPrefsStore.getStringWithFallback(defaultIdStorage, KEY_PREF_ENC_IV_REFRESH_TOKEN, KEY_PREF_IV_REFRESH_TOKEN));
                editor.putString(KEY_PREF_ENC_IV_USER_ID, EncryptedPrefsStore.getStringWithFallback(defaultIdStorage, KEY_PREF_ENC_IV_USER_ID, KEY_PREF_IV_ID_TOKEN));

                // migrateEncryptedPair is given secretKey for the ID token and user info. The
                // other values are copied as text or as longs with fallback keys.
                EncryptedPrefsStore.migrateEncryptedPair(editor,
                        defaultIdStorage, KEY_PREF_ENC_ID_TOKEN, KEY_PREF_ID_TOKEN,
                        KEY_PREF_ENC_IV_ID_TOKEN, secretKey);

                EncryptedPrefsStore.migrateEncryptedPair(editor,
                        defaultIdStorage, KEY_PREF_ENC_USER_INFO, KEY_PREF_USER_INFO,
                        KEY_PREF_ENC_IV_USER_INFO, secretKey);

                editor.putString(KEY_PREF_ENC_ACCESS_TOKEN, EncryptedPrefsStore.getStringWithFallback(defaultIdStorage, KEY_PREF_ENC_ACCESS_TOKEN, KEY_PREF_ACCESS_TOKEN));
                editor.putString(KEY_PREF_ENC_REFRESH_TOKEN, EncryptedPrefsStore.getStringWithFallback(defaultIdStorage, KEY_PREF_ENC_REFRESH_TOKEN, KEY_PREF_REFRESH_TOKEN));

                EncryptedPrefsStore.copyLong(editor, defaultIdStorage, KEY_PREF_ENC_ACCESS_TOKEN_EXPIRE, KEY_PREF_ACCESS_TOKEN_EXPIRE);

                editor.putString(KEY_PREF_ENC_ISS, EncryptedPrefsStore.getStringWithFallback(defaultIdStorage, KEY_PREF_ENC_ISS, KEY_PREF_ISS));
                editor.putString(KEY_PREF_ENC_AUD, EncryptedPrefsStore.getStringWithFallback(defaultIdStorage, KEY_PREF_ENC_AUD, KEY_PREF_AUD));
                editor.putString(KEY_PREF_ENC_USER_ID, EncryptedPrefsStore.getStringWithFallback(defaultIdStorage, KEY_PREF_ENC_USER_ID, KEY_PREF_USER_ID));
                EncryptedPrefsStore.copyLong(editor, defaultIdStorage, KEY_PREF_ENC_EXP, KEY_PREF_EXP);
                EncryptedPrefsStore.copyLong(editor, defaultIdStorage, KEY_PREF_ENC_IAT, KEY_PREF_IAT);
                editor.putString(KEY_PREF_NONCE, EncryptedPrefsStore.getStringWithFallback(defaultIdStorage, KEY_PREF_NONCE, null));

                // pair.iv is stored as the IV and pair.cipherText as the ciphertext.
                String escapedDeviceId = IdFormatter.getFormattedId(context);
                if (!TextUtils.isEmpty(escapedDeviceId)) {
                    CipherUtils.CipherPair pair = CipherUtils.toCipherPair(escapedDeviceId, secretKey);
                    editor.putString(KEY_PREF_IV_ESCAPED_ID, pair.iv);
                    editor.putString(KEY_PREF_ESCAPED_ID, pair.cipherText);
                }

                // The per-account file is applied before the common-file pairs are written.
                editor.apply();

                // The same ciphertext and IV pair goes into the current-account slots and the
                // legacy account-list slots, so the list holds exactly this one id.
                CipherUtils.CipherPair pair = CipherUtils.toCipherPair(escapedId, secretKey);
                ErrorCorrectionUtils.putStringPref(store.prefs, KEY_PREF_CHIPHERTEXT, pair.cipherText);
                ErrorCorrectionUtils.putStringPref(store.prefs, KEY_PREF_IV, pair.iv);
                ErrorCorrectionUtils.putStringPref(store.prefs, KEY_PREF_LEGACY_SECRET, pair.cipherText);
                ErrorCorrectionUtils.putStringPref(store.prefs, KEY_PREF_LEGACY_IV_SECRET, pair.iv);
            }

            // secretKeyを暗号化
            SharedPreferences.Editor keyEditor = store.prefs.edit();
            // On API 23+ with keystore migration the key is stored wrapped, otherwise encoded. If
            // wrapping fails nothing is written and the step is left for the next run.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && store.isKeystoreMigrated()) {
                SecureCipher secureCipher = CipherFactory.create(context);
                try {
                    String encodedKey = CipherUtils.wrapKey(secretKey, secureCipher);
                    keyEditor.putString(KEY_PREF_COMMON_SECRET_KEY, encodedKey);
                } catch (YConnectSecureException e) {
                    return;
                }
            } else {
                String encodedKey = CipherUtils.encodeKey(secretKey);
                keyEditor.putString(KEY_PREF_COMMON_SECRET_KEY, encodedKey);
            }

            // Moves the shared ID token from the default file into the legacy shared pair of the
            // common file, which step 2 later turns into the shared credential.
            EncryptedPrefsStore.migrateEncryptedPair(keyEditor,
                    defaultIdStorage, KEY_PREF_LEGACY_SHARED_ID_TOKEN, KEY_PREF_SHARED_ID_TOKEN,
                    KEY_PREF_LEGACY_IV_SHARED_ID_TOKEN, secretKey);
            keyEditor.putString(KEY_PREF_SHARED_SNONCE, EncryptedPrefsStore.getStringWithFallback(defaultIdStorage, KEY_PREF_SHARED_SNONCE, null));

            // The flag and version 1 are applied in the same commit as the stored key, so the
            // version moves forward only when the key is saved.
            keyEditor.putBoolean(PREF_MIGRATED, true);
            keyEditor.putInt(KEY_PREF_MIGRATION_VERSION, 1);
            keyEditor.apply();
        }
    }

    /**
     * The first check runs without the lock and is repeated inside it, so only one caller can load
     * or generate the key. The stored secret is unwrapped or decoded. If unwrapping fails, data
     * encrypted under the lost key is wiped and a new key is made. If no key results at all, a new
     * one is generated, and it is persisted only below API 23.
     */
    public final byte[] getSecretKey(final Context context) {
        byte[] secretKey = this.secretKey;

        if (secretKey != null) {
            return secretKey;
        }

        synchronized (this) {
            if (this.secretKey != null) {
                return this.secretKey;
            }

            if (store == null) {
                store = new CommonSecretPrefs(context);
            }
            final CommonSecretPrefs store = this.store;
            // This reads the common file's key slot described at KEY_PREF_COMMON_SECRET_KEY.
            String secret = store.getStoredSecret();

            if (!TextUtils.isEmpty(secret)) {
                // isKeystoreMigrated also requires a non-empty stored secret, which holds here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && isKeystoreMigrated(context)) {
                    SecureCipher secureCipher = CipherFactory.create(context);
                    try {
                        secretKey = secureCipher.decrypt(Base64.decode(secret.getBytes(), Base64.DEFAULT));
                    } catch (YConnectSecureException e) {
                        // Removes the legacy key, shared credential, shared token key, stored key
                        // and account key map, all of which were readable only with the lost key.
                        // Each removal is applied on its own.
                        store.removeLegacyKey();

                        SharedPreferences.Editor editor2 = store.prefs.edit();
                        editor2.remove(KEY_PREF_SHARED_CREDENTIAL);
                        editor2.apply();

                        SharedPreferences.Editor editor3 = store.prefs.edit();
                        editor3.remove(KEY_PREF_SHARED_TOKEN_KEY);
                        editor3.apply();

                        SharedPreferences.Editor editor4 = store.prefs.edit();
                        editor4.remove(KEY_PREF_COMMON_SECRET_KEY);
                        editor4.apply();

                        SharedPreferences.Editor editor5 = store.prefs.edit();
                        editor5.remove(KEY_PREF_ACCOUNT_KEY_MAP);
                        editor5.apply();

                        // The failure is reported to analytics only when a client id is set.
                        String cid = YJLoginManager.getInstance().getClientId();
                        if (!TextUtils.isEmpty(cid)) {
                            AnalyticsTracker tracker = new AnalyticsTracker(context, cid);
                            tracker.sendEvent("getSecretKey_error", e.getMessage());
                        }
                        // The new key is cached before it is persisted, so this process keeps
                        // using it even if wrapping fails.
                        secretKey = jp.co.weltalin.yconnect.data.cipher.SecretKeyGenerator.generateKey();
                        this.secretKey = secretKey;

                        try {
                            String encodedKey = CipherUtils.wrapKey(secretKey, secureCipher);
                            SharedPreferences.Editor keyEditor = store.prefs.edit();
                            keyEditor.putString(KEY_PREF_COMMON_SECRET_KEY, encodedKey);
                            keyEditor.putBoolean(KEY_PREF_KEYSTORE_MIGRATED, true);
                            keyEditor.apply();
                        } catch (YConnectSecureException ec) {
                        }

                        return this.secretKey;
                    }
                }

                // M以前、M以降はisKeystoreMigrated != true場合
                if (secretKey == null) {
                    // Runs below API 23, or when the keystore flag or stored secret is missing.
                    secretKey = CipherUtils.decodeKey(secret);
                }
            }

            if (secretKey == null) {
                secretKey = jp.co.weltalin.yconnect.data.cipher.SecretKeyGenerator.generateKey();
                // Only below API 23 is a newly generated key written, in encoded form. On later
                // versions it lasts only as long as the process.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    String encodedKey = CipherUtils.encodeKey(secretKey);
                    SharedPreferences.Editor editor = store.prefs.edit();
                    editor.putString(KEY_PREF_COMMON_SECRET_KEY, encodedKey);
                    editor.apply();
                }
            }

            this.secretKey = secretKey;
            return secretKey;
        }
    }

    /**
     * True only when the store carries the keystore flag and also holds a non-empty secret.
     */
    public boolean isKeystoreMigrated(Context context) {
        if (store == null) {
            store = new CommonSecretPrefs(context);
        }
        return store.isKeystoreMigrated() && !TextUtils.isEmpty(store.getStoredSecret());
    }

    /**
     * Reads the account's expiry, access token and refresh token slots and decrypts them. It
     * returns null when the access ciphertext or the expiry is missing. A decryption failure
     * clears all three slots. getOrCreateAccountKey adds a map entry for an unknown name, which
     * can evict another account.
     */
    public synchronized Token getAccessToken(final Context context, final String rawAccountId) {
        if (TextUtils.isEmpty(rawAccountId)) {
            return null;
        }

        String accountId = getOrCreateAccountKey(context, rawAccountId);
        ScopedSecretPrefs store = new ScopedSecretPrefs(context, accountId, 2);
        final byte[] secretKey = getSecretKey(context);
        String ciphertext = store.readString(store.keySecond);

        Token accessToken = null;
        if (!TextUtils.isEmpty(ciphertext)) {
            // A token is built only when both the ciphertext and the expiry exist. The refresh
            // ciphertext may be null.
            long expiry = store.prefs.getLong(store.keyFirst, -1L);
            if (expiry != -1L) {
                String refreshTokenCiphertext = store.readString(store.keyThird);
                accessToken = new Token(ciphertext, expiry, refreshTokenCiphertext);
            }
        }
        if (accessToken == null) {
            return null;
        }

        // Decryption.
        String clearAccessToken = null;
        try {
            clearAccessToken = CipherUtils.decrypt(accessToken.accessToken, secretKey);
        } catch (BadPaddingException e) {
            // accessToken & accessTokenExpire removed.
            clearAccessToken(context, rawAccountId);
            return null;
        }

        long expiry = accessToken.expiresAt;

        String clearRefreshToken = null;
        String encryptedRefreshToken = accessToken.refreshToken;
        // Without a refresh token, the two-argument Token is returned. A refresh token that fails
        // to decrypt discards the access token too.
        if (encryptedRefreshToken != null) {
            try {
                clearRefreshToken = CipherUtils.decrypt(encryptedRefreshToken, secretKey);
            } catch (BadPaddingException e) {
                clearAccessToken(context, rawAccountId);
                return null;
            }

            return new Token(clearAccessToken, expiry, clearRefreshToken);
        }

        return new Token(clearAccessToken, expiry);
    }

    /**
     * Resolves the current account's name, then loads its token by that name.
     */
    public synchronized Token getCurrentAccessToken(Context context) {
        String accountId = getCurrentAccountId(context);
        if (TextUtils.isEmpty(accountId)) {
            return null;
        }

        return getAccessToken(context, accountId);
    }

    public synchronized IdTokenParser getCurrentIdTokenObject(Context context) {
        String accountId = getCurrentAccountId(context);
        if (TextUtils.isEmpty(accountId)) {
            return null;
        }

        return getIdTokenObject(context, accountId);
    }

    /**
     * Parses the decrypted ID token. A parse failure wipes every slot of that account, not just
     * the ID token.
     */
    public synchronized IdTokenParser getIdTokenObject(Context context, String accountId) {
        if (TextUtils.isEmpty(accountId)) {
            return null;
        }
        String idToken = getIdToken(context, accountId);
        if (idToken == null) {
            return null;
        }
        try {
            return new IdTokenParser(idToken);
        } catch (IdTokenException e) {
            // An ID token that cannot be parsed clears that account's stored secrets.
            clearAccountSecrets(context, accountId);
            return null;
        }
    }

    public synchronized String getCurrentIdToken(Context context) {
        String accountId = getCurrentAccountId(context);
        if (TextUtils.isEmpty(accountId)) {
            return null;
        }

        return getIdToken(context, accountId);
    }

    /**
     * Decrypts the keyFourth slot. Empty ciphertext gives null, and bad padding clears just that
     * slot before returning null.
     */
    public String getIdToken(Context context, String rawAccountId) {
        synchronized (this) {
            if (TextUtils.isEmpty(rawAccountId)) {
                return null;
            }

            String accountId = getOrCreateAccountKey(context, rawAccountId);
            ScopedSecretPrefs store = new ScopedSecretPrefs(context, accountId, 2);
            String ciphertext = store.readString(store.keyFourth);
            if (TextUtils.isEmpty(ciphertext)) {
                return null;
            }

            byte[] secretKey = getSecretKey(context);

            String idToken;
            try {
                idToken = CipherUtils.decrypt(ciphertext, secretKey);
            } catch (BadPaddingException e) {
                // On failure the ID token of the requested account is cleared.
                synchronized (this) {
                    clearIdToken(context, rawAccountId);
                }
                return null;
            }
            return idToken;
        }
    }

    /**
     * Decrypts the current-account slot. Bad padding gives null and leaves the slot in place.
     */
    public synchronized String getCurrentAccountId(final Context context) {
        if(null == store) {
            store = new CommonSecretPrefs(context);
        }
        CommonSecretPrefs store = this.store;
        byte[] secretKey = getSecretKey(context);

        String currentAccountId = store.prefs.getString(KEY_PREF_CURRENT_ACCOUNT_ID, null);

        if (TextUtils.isEmpty(currentAccountId)) {
            return null;
        }

        String identifier = null;
        try {
            identifier = CipherUtils.decrypt(currentAccountId, secretKey);
        } catch (BadPaddingException e) {
            return null;
        }
        return identifier;
    }

    public synchronized String getAccountKeyMapJson(Context context) {
        if (store == null) {
            store = new CommonSecretPrefs(context);
        }
        return readAccountKeyMap(store, getSecretKey(context));
    }

    /**
     * Returns the raw decrypted text of the key-map slot, or null when the slot is empty or fails
     * to decrypt. The caller decides whether that text is a comma list or JSON.
     */
    public final String readAccountKeyMap(CommonSecretPrefs store, byte[] secretKey) {
        String cipherAccountKeyMap = store.prefs.getString(KEY_PREF_ACCOUNT_KEY_MAP, null);

        if (TextUtils.isEmpty(cipherAccountKeyMap)) {
            return null;
        }

        String accountKeyMapJson = null;
        try {
            accountKeyMapJson = CipherUtils.decrypt(cipherAccountKeyMap, secretKey);
        } catch (BadPaddingException e) {
            return null;
        }
        return accountKeyMapJson;
    }

    /**
     * Returns the account names held in the JSON key map, or null when the map is missing.
     */
    public synchronized List<String> getAccountIdList(Context context) {
        if (store == null) {
            store = new CommonSecretPrefs(context);
        }
        String accountKeyMapJson = readAccountKeyMap(store, getSecretKey(context));
        return TextUtils.isEmpty(accountKeyMapJson) ? null :
                new AccountKeyMap(accountKeyMapJson).getAccountIds();
    }

    /**
     * Encrypts and stores the access token and expiry. The refresh token is written only when
     * non-empty, so a token without one leaves any earlier refresh ciphertext in its slot.
     */
    public synchronized void saveAccessToken(Context context, String rawAccountId, Token accessToken) {
        if (TextUtils.isEmpty(rawAccountId)) {
            return;
        }
        if (accessToken == null) {
            return;
        }

        String accountId = getOrCreateAccountKey(context, rawAccountId);
        ScopedSecretPrefs store = new ScopedSecretPrefs(context, accountId, 2);
        byte[] secretKey = getSecretKey(context);

        String accessTokenCipher = CipherUtils.encrypt(accessToken.accessToken, secretKey);
        String refreshTokenCipher = accessToken.refreshToken;
        long accessTokenExpire = accessToken.expiresAt;

        String refreshTokenCipher2 = null;
        if (!TextUtils.isEmpty(refreshTokenCipher)) {
            refreshTokenCipher2 = CipherUtils.encrypt(refreshTokenCipher, secretKey);
        }

        SharedPreferences.Editor editor = store.prefs.edit();
        editor.putString(store.keySecond, accessTokenCipher);
        editor.putLong(store.keyFirst, accessTokenExpire);
        if (!TextUtils.isEmpty(refreshTokenCipher2)) {
            editor.putString(store.keyThird, refreshTokenCipher2);
        }
        editor.apply();
    }

    /**
     * The plain account name is encrypted and stored, not its UUID key.
     */
    public synchronized void saveCurrentAccountId(Context context, String accountId) {
        if (TextUtils.isEmpty(accountId)) {
            return;
        }

        if (store == null) {
            store = new CommonSecretPrefs(context);
        }

        CommonSecretPrefs store = this.store;
        byte[] secretKey = getSecretKey(context);
        String accountCipher = CipherUtils.encrypt(accountId, secretKey);
        SharedPreferences.Editor editor = store.prefs.edit();
        editor.putString(KEY_PREF_CURRENT_ACCOUNT_ID, accountCipher);
        editor.apply();
    }

    /**
     * A null map is ignored, while an empty string is still encrypted and written.
     */
    public final void saveAccountKeyMap(Context context, String accountKeyMapJson) {
        if (accountKeyMapJson == null) {
            return;
        }

        if (store == null) {
            store = new CommonSecretPrefs(context);
        }

        CommonSecretPrefs store = this.store;
        byte[] secretKey = getSecretKey(context);
        String accountKeyMapCipher = CipherUtils.encrypt(accountKeyMapJson, secretKey);
        ErrorCorrectionUtils.putStringPref(store.prefs, KEY_PREF_ACCOUNT_KEY_MAP,
                accountKeyMapCipher);
    }

    /**
     * Writes the comma-joined list into the same slot as the JSON map, replacing the map. For
     * example, [a, b] is stored as the ciphertext of "a,b".
     */
    public final void saveAccountIds(Context context, List<String> accountIds) {
        if (store == null) {
            store = new CommonSecretPrefs(context);
        }

        CommonSecretPrefs store = this.store;
        byte[] secretKey = getSecretKey(context);
        String secret = CipherUtils.encrypt(TextUtils.join(",", accountIds), secretKey);
        ErrorCorrectionUtils.putStringPref(store.prefs, KEY_PREF_ACCOUNT_KEY_MAP, secret);
    }

    /**
     * The snonce is kept in plain text, and empty values are ignored.
     */
    public synchronized void saveSharedSnonce(Context context, String snonce) {
        if (TextUtils.isEmpty(snonce)) {
            return;
        }
        if (store == null) {
            store = new CommonSecretPrefs(context);
        }
        SharedPreferences.Editor editor = store.prefs.edit();
        editor.putString(KEY_PREF_SHARED_SNONCE, snonce);
        editor.apply();
    }

    public void setUpdatedToV2Token(Context context, boolean isUpdated) {
        if (store == null) {
            store = new CommonSecretPrefs(context);
        }

        SharedPreferences.Editor editor = store.prefs.edit();
        editor.putBoolean(KEY_PREF_UPDATED_TO_V2_TOKEN, isUpdated);
        editor.apply();
    }

    /**
     * Parses the plain JSON stored by saveFidoLogList, or returns null when none is stored.
     */
    public FidoLogList getFidoLogList(Context context) {
        if (store == null) {
            store = new CommonSecretPrefs(context);
        }

        CommonSecretPrefs store = this.store;

        String fidoLogListJson = store.prefs.getString(KEY_PREF_FIDO_LOG_LIST, null);
        if (TextUtils.isEmpty(fidoLogListJson)) {
            return null;
        }

        FidoLogList fidoLogList = new JsonHelper().fromJson(fidoLogListJson, FidoLogList.class);

        return fidoLogList;
    }

    /**
     * Entries are looked up by the account's UUID key, so asking about an unknown name creates a
     * key for it first.
     */
    public synchronized FidoLogList.Entry getFidoLogEntry(Context context, String rawAccountId) {
        String idKey = getOrCreateAccountKey(context, rawAccountId);
        FidoLogList logList = getFidoLogList(context);
        if (logList == null) {
            return null;
        }
        return logList.getEntry(idKey);
    }

    /**
     * Decrypts and parses the user info in keyFifth. A decryption failure clears that slot and
     * returns null.
     */
    public synchronized UserInfoObject getUserInfo(final Context context, String accountId) {
        if (TextUtils.isEmpty(accountId)) {
            return null;
        }
        String accountKey = getOrCreateAccountKey(context, accountId);
        ScopedSecretPrefs store = new ScopedSecretPrefs(context, accountKey, 2);
        String userInfoCipher = store.readString(store.keyFifth);
        if (TextUtils.isEmpty(userInfoCipher)) {
            return null;
        }

        byte[] secretKey = getSecretKey(context);

        String userInfoJson = null;
        try {
            userInfoJson = CipherUtils.decrypt(userInfoCipher, secretKey);
        } catch (BadPaddingException e) {
            clearUserInfo(context, accountId);
            return null;
        }

        return new JsonHelper().fromJson(userInfoJson, UserInfoObject.class);
    }

    /**
     * The list is serialized through its toString and stored unencrypted.
     */
    public synchronized void saveFidoLogList(Context context, FidoLogList fidoLogList) {
        if (store == null) {
            store = new CommonSecretPrefs(context);
        }

        CommonSecretPrefs store = this.store;

        String serializedFidoLogJson = fidoLogList.toString();
        SharedPreferences.Editor editor = store.prefs.edit();
        editor.putString(KEY_PREF_FIDO_LOG_LIST, serializedFidoLogJson);
        editor.apply();
    }

    /**
     * Returns the decrypted shared credential. Bad padding removes the slot so the same failure
     * does not repeat.
     */
    public synchronized String getSharedCredential(Context context) {
        if (store == null) {
            store = new CommonSecretPrefs(context);
        }

        CommonSecretPrefs store = this.store;
        String ciphertext = store.prefs.getString(KEY_PREF_SHARED_CREDENTIAL, null);
        if (TextUtils.isEmpty(ciphertext)) {
            return null;
        }

        byte[] secretKey = getSecretKey(context);

        String identifier = null;
        try {
            identifier = CipherUtils.decrypt(ciphertext, secretKey);
        } catch (BadPaddingException e) {
            clearSharedCredential(context);
            return null;
        }
        return identifier;
    }

    /**
     * Returns the snonce exactly as stored, or null.
     */
    public synchronized String getSharedSnonce(Context context) {
        if (store == null) {
            store = new CommonSecretPrefs(context);
        }

        CommonSecretPrefs store = this.store;
        return store.prefs.getString(KEY_PREF_SHARED_SNONCE, null);
    }

    /**
     * Returns the decrypted shared token key, and clears the slot when decryption fails.
     */
    public synchronized String getSharedTokenKey(Context context) {
        if (store == null) {
            store = new CommonSecretPrefs(context);
        }

        CommonSecretPrefs store = this.store;
        String ciphertext = store.prefs.getString(KEY_PREF_SHARED_TOKEN_KEY, null);
        if (TextUtils.isEmpty(ciphertext)) {
            return null;
        }

        byte[] secretKey = getSecretKey(context);

        String identifier = null;
        try {
            identifier = CipherUtils.decrypt(ciphertext, secretKey);
        } catch (BadPaddingException e) {
            clearSharedTokenKey(context);
            return null;
        }
        return identifier;
    }

    /**
     * Encrypts before store is checked. This works because getSecretKey creates store itself when
     * needed.
     */
    public synchronized void setSharedCredential(Context context, String credential) {
        if (TextUtils.isEmpty(credential)) {
            return;
        }

        byte[] secretKey = getSecretKey(context);
        String ciphertext = CipherUtils.encrypt(credential, secretKey);
        if (store == null) {
            store = new CommonSecretPrefs(context);
        }

        CommonSecretPrefs store = this.store;
        SharedPreferences.Editor editor = store.prefs.edit();
        editor.putString(KEY_PREF_SHARED_CREDENTIAL, ciphertext);
        editor.apply();
    }

    /**
     * The token key shared by the SDK's other apps (SharedDataService), encrypted like the shared credential.
     */
    public synchronized void setSharedTokenKey(Context context, String tokenKey) {
        if (TextUtils.isEmpty(tokenKey)) {
            return;
        }
        if (store == null) {
            store = new CommonSecretPrefs(context);
        }
        // Written through ErrorCorrectionUtils.putStringPref, the same writer the account key map
        // uses.
        ErrorCorrectionUtils.putStringPref(store.prefs, KEY_PREF_SHARED_TOKEN_KEY, CipherUtils.encrypt(tokenKey, getSecretKey(context)));
    }

    /**
     * Serializes the user info to JSON, encrypts it and stores it in keyFifth of the account's
     * UUID file.
     */
    public synchronized void saveUserInfo(Context context, String accountId, UserInfoObject userInfo) {
        if (TextUtils.isEmpty(accountId)) {
            return;
        } else {
            accountId = getOrCreateAccountKey(context, accountId);
        }

        ScopedSecretPrefs store = new ScopedSecretPrefs(context, accountId, 2);
        byte[] secretKey = getSecretKey(context);

        String userInfoJson = new JsonHelper().toJson(userInfo);
        String userInfoCipher = CipherUtils.encrypt(userInfoJson, secretKey);

        store.putString(store.keyFifth, userInfoCipher);
    }

    /**
     * Empty account ids and empty tokens are ignored. Otherwise the token is encrypted into
     * keyFourth.
     */
    public synchronized void saveIdToken(Context context, String accountId, String idToken) {
        if (TextUtils.isEmpty(accountId)) {
            return;
        }
        if (TextUtils.isEmpty(idToken)) {
            return;
        }

        ScopedSecretPrefs store = new ScopedSecretPrefs(context, getOrCreateAccountKey(context, accountId), 2);

        byte[] secretKey = getSecretKey(context);
        String identifier = CipherUtils.encrypt(idToken, secretKey);

        store.putString(store.keyFourth, identifier);
    }

    /**
     * Removes the refresh token along with the access token and its expiry.
     */
    public synchronized void clearAccessToken(Context context, final String rawAccountId) {
        if (TextUtils.isEmpty(rawAccountId)) {
            return;
        }

        String accountId = getOrCreateAccountKey(context, rawAccountId);
        ScopedSecretPrefs store = new ScopedSecretPrefs(context, accountId, 2);
        SharedPreferences.Editor editor = store.prefs.edit();
        editor.remove(store.keySecond);
        editor.remove(store.keyFirst);
        editor.remove(store.keyThird);
        editor.apply();
    }

    /**
     * Not synchronized itself, but openAccountPrefs locks through getOrCreateAccountKey. It is
     * called during eviction while the stored map still holds the evicted name, so it finds that
     * account's existing UUID file.
     */
    public void clearAccountSession(Context context, String accountId) {
        if (!TextUtils.isEmpty(accountId)) {
            openAccountPrefs(context, accountId).removeKeys();
        }
    }

    /**
     * Removes only the ID token slot of the account's UUID file.
     */
    public synchronized void clearIdToken(Context context, String accountId) {
        if (TextUtils.isEmpty(accountId)) {
            return;
        } else {
            accountId = getOrCreateAccountKey(context, accountId);
        }
        ScopedSecretPrefs store = new ScopedSecretPrefs(context, accountId, 2);
        store.removeKey(store.keyFourth);
    }

    /**
     * Removes only the user-info slot.
     */
    public synchronized void clearUserInfo(Context context, String accountId) {
        if (TextUtils.isEmpty(accountId)) {
            return;
        } else {
            accountId = getOrCreateAccountKey(context, accountId);
        }
        ScopedSecretPrefs store = new ScopedSecretPrefs(context, accountId, 2);
        store.removeKey(store.keyFifth);
    }

    public synchronized void clearSharedCredential(Context context) {
        if (store == null) {
            store = new CommonSecretPrefs(context);
        }

        CommonSecretPrefs store = this.store;
        SharedPreferences.Editor editor = store.prefs.edit();
        editor.remove(KEY_PREF_SHARED_CREDENTIAL);
        editor.apply();
    }

    public synchronized void clearSharedTokenKey(Context context) {
        if (store == null) {
            store = new CommonSecretPrefs(context);
        }

        CommonSecretPrefs store = this.store;
        SharedPreferences.Editor editor = store.prefs.edit();
        editor.remove(KEY_PREF_SHARED_TOKEN_KEY);
        editor.apply();
    }

    /**
     * Clears every slot of the account's UUID file while holding the lock.
     */
    public synchronized void clearAccountSecrets(Context context, String accountId) {
        if (TextUtils.isEmpty(accountId)) {
            return;
        } else {
            accountId = getOrCreateAccountKey(context, accountId);
        }

        ScopedSecretPrefs prefs = new ScopedSecretPrefs(context, accountId, 2);
        prefs.removeKeys();
    }

    /**
     * Clears the old per-account files listed in the legacy id-list pair. Step 2 removes that
     * pair, so after step 2 no ids are found and nothing is cleared.
     */
    public synchronized void clearAllAccounts(Context context) {
        if (store == null) {
            store = new CommonSecretPrefs(context);
        }
        byte[] secretKey = getSecretKey(context);
        List<String> accountIds = readLegacyAccountIds(store, secretKey);
        if (!BitmapUtils.isListEmpty(accountIds)) {
            for (String rawAccountId : accountIds) {
                String accountId = rawAccountId.toLowerCase();
                ScopedSecretPrefs accountIdStore = new ScopedSecretPrefs(context, accountId);
                accountIdStore.clearAll();
            }
        }
    }

    /**
     * Drops the account's entry from the key map, matching the name case-insensitively, and
     * removes the legacy key if it is the current account. Its UUID file is not cleared here.
     */
    public synchronized void removeAccount(Context context, String accountId) {
        if (TextUtils.isEmpty(accountId)) {
            return;
        }

        String accountIdMigrated = StringLookup.findIgnoreCase(getAccountIdList(context), accountId);
        if (accountIdMigrated != null) {
            String accountKeyMapJson = getAccountKeyMapJson(context);
            AccountKeyMap accountKeyMap = new AccountKeyMap(accountKeyMapJson);
            accountKeyMap.remove(accountIdMigrated);
            saveAccountKeyMap(context, accountKeyMap.toString());
            accountId = accountIdMigrated;
        }

        String currentAccountId = getCurrentAccountId(context);
        // Uses the stored spelling when one was found. A null current id never matches.
        if (accountId.equalsIgnoreCase(currentAccountId)) {
            if (store == null) {
                store = new CommonSecretPrefs(context);
            }
            store.removeLegacyKey();
        }
    }

    /**
     * Looks the name up case-insensitively in the stored map and returns its UUID. If none is
     * found, it creates a UUID, evicts one other entry, and saves the map. For example, with {a:
     * k1}, asking for "b" adds b: k2 and then evicts the first non-null key in keySet order.
     */
    public synchronized String getOrCreateAccountKey(Context context, String accountId) {
        if (TextUtils.isEmpty(accountId)) {
            return null;
        } else {
            String accountKeyMapJson = getAccountKeyMapJson(context);
            AccountKeyMap accountKeyMap = new AccountKeyMap(accountKeyMapJson);
            String accountKey2 = accountKeyMap.get(StringLookup.findIgnoreCase(accountKeyMap.getAccountIds(), accountId));
            String accountKey = null;
            if (TextUtils.isEmpty(accountKey2)) {
                synchronized (this) {
                    synchronized (this) {
                        accountKey = UUID.randomUUID().toString();
                    }
                    // The new entry keeps the name exactly as given, and later lookups match it
                    // case-insensitively.
                    accountKeyMap.put(accountId, accountKey);
                    // Only one account key is kept; the oldest entry is dropped
                    if (accountKeyMap.size() > 1) {
                        String removeAccountKey = null;
                        for (String key : accountKeyMap.keySet()) {
                            if (key != null) {
                                removeAccountKey = key;
                                break;
                            }
                        }
                        accountKeyMap.remove(removeAccountKey);
                        // Must run before the map is saved, so that the stored map still resolves
                        // the evicted name to its UUID file.
                        clearAccountSession(context, removeAccountKey);
                    }
                    saveAccountKeyMap(context, accountKeyMap.toString());
                    return accountKey;
                }
            } else {
                return accountKey2;
            }
        }
    }

    /**
     * Opens the version 6 file of the account. For an empty name the key passed to the constructor
     * is null.
     */
    public final ScopedSecretPrefs openAccountPrefs(Context context, String accountId) {
        String key = getOrCreateAccountKey(context, accountId);
        return new ScopedSecretPrefs(context, key, 2);
    }
}
