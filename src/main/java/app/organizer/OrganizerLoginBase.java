/*
 * A base activity that manages organizer login through YJLoginManager and holds the session fields
 * that subclasses read. In organizer mode onCreate calls startLogin, which restores a session
 * saved in the xml_organizer preferences and calls onLoginComplete. Otherwise it exchanges an
 * ACTION_VIEW intent for a token through TokenRequestTask, or else launches one-tap login.
 * messageHandler receives codes from refreshTokenAsync and is passed to that task. It saves
 * preferences, shows toasts, clears data or restarts login. loading is set while a refresh runs
 * and cleared by codes 2, 3 and 5.
 */
package app.organizer;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import app.account.AccountStore;
import app.api.OrganizerDbHelper;
import app.util.ValueHolder;
import app.helper.FilterSettingUtil;
import app.mode.AppMode;
import app.preferences.AppPreferences;
import app.preferences.OrganizerPreferencesEditor;
import storage.PreferenceStore;

import jp.co.weltalin.android.psmorganizer.CameraPermissionActivity;
import jp.co.weltalin.yconnect.YJLoginManager;
import jp.co.weltalin.yconnect.core.oauth2.RefreshTokenException;

public abstract class OrganizerLoginBase extends CameraPermissionActivity {
    /**
     * Filled from the SDK by startLogin, refreshTokenAsync and refreshAccessToken; null until one
     * of them runs.
     */
    public String accessToken = null;
    /**
     * The SDK's ID token, set only when startLogin finds a full saved session; otherwise it stays
     * null, which DashboardButtonListener treats as not logged in.
     */
    public String userId = null;
    /**
     * Read from and written to master_organizer_guid_key in xml_organizer; an empty stored value
     * counts as no saved session.
     */
    public String masterOrganizerGuid = null;
    public boolean organizerRegistered = false;
    public boolean organizerMyself = false;

    /**
     * True from the start of refreshTokenAsync until messageHandler handles code 2, 3 or 5.
     */
    public boolean loading = false;

    /**
     * Created only on the ACTION_VIEW path of startLogin; code 1 dismisses it without a null
     * check, so that path must have run first.
     */
    public ProgressDialog progressDialog = null;

    /**
     * Picks one of three paths: restore a saved session, exchange an ACTION_VIEW intent for a
     * token, or launch one-tap login with request code 200.
     */
    public void startLogin(final Intent intent) {

        YJLoginManager yjLoginManager = YJLoginManager.getInstance();
        try {
            // Initialisation errors are printed and ignored, so the token reads below still run.
            yjLoginManager.initialize(OrganizerLoginBase.this, "YOUR_CLIENT_ID", "yj-56nn6://organizerdashboard");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String currentAccessToken = yjLoginManager.getAccessToken(this);
        String currentUserId = yjLoginManager.getIdToken(this);

        AppPreferences organizerPref = PreferenceStore.open(this.getApplicationContext(), "xml_organizer");
        String currentMasterId = organizerPref.getString("master_organizer_guid_key", "");

        // All three values are needed; a token and ID with no stored master guid still fall
        // through to the login paths.
        if (currentAccessToken != null && currentUserId != null && !currentMasterId.equals("")) {

            if (currentAccessToken != null && currentUserId != null) {
                this.accessToken = currentAccessToken;
                this.userId = currentUserId;
            }

            this.masterOrganizerGuid = currentMasterId;
            // Both flags default to false when missing.
            this.organizerRegistered = organizerPref.getBoolean("organizer_regist_key", false);
            this.organizerMyself = organizerPref.getBoolean("organizer_myself_key", false);

            this.onLoginComplete();

        } else {
            final String action = intent.getAction();
            if (Intent.ACTION_VIEW.equals(action)) { // Received request.
                try {
                    try {
                        yjLoginManager.initialize(OrganizerLoginBase.this, "YOUR_CLIENT_ID", "yj-56nn6://organizerdashboard");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The spinner cannot be cancelled by the user, so it stays up until
                    // messageHandler dismisses it on code 1, -1 or -5.
                    progressDialog = new ProgressDialog(this);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setMessage("ログイン処理中..");
                    progressDialog.setCancelable(false);
                    progressDialog.show();

                    // The task is given messageHandler, and the same redirect URI that was passed
                    // to initialize.
                    new TokenRequestTask(this, "yj-56nn6://organizerdashboard", messageHandler).execute(new String[]{"Request Access Token."});

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception while starting the exchange becomes code -5, which dismisses
                    // the spinner and shows a failure toast.
                    this.messageHandler.sendEmptyMessage(-5);
                }


            } else {
                // ValueHolder is reset before every fresh login, as in the logout, -2 and 5 paths.
                ValueHolder.current = ValueHolder.DEFAULT;
                yjLoginManager.initialize(this, "YOUR_CLIENT_ID", "yj-56nn6://organizerdashboard");
                yjLoginManager.launchOneTapLogin(this, 200);
            }
        }
    }

    /**
     * A hook called after a session is restored or after code 1 saves one; empty here for
     * subclasses to override.
     */
    public void onLoginComplete() {

    }

    /**
     * With refresh false, first removes the filter preference files, their index, the organizer
     * database and the cached event file. With either value, it then clears the SDK account
     * session and the xml_organizer preferences.
     */
    public void clearLocalData(final boolean refresh) {
        SharedPreferences organizerPref = PreferenceStore.open(CameraPermissionActivity.appContext, "xml_organizer");

        if (!refresh) {
            AppPreferences settingPref = PreferenceStore.open(FilterSettingUtil.appContext, "organizer_setting");
            String filterIds = settingPref.getString("organizer_setting_pref_key", "");
            // The index holds preference file names joined by @; for example, "a@b" clears files a
            // and b.
            String[] idArray = filterIds.split("@");
            for (int i = 0; i < idArray.length; i++) {
                OrganizerPreferencesEditor editor = (OrganizerPreferencesEditor) PreferenceStore.open(FilterSettingUtil.appContext, idArray[i]).edit();
                editor.clear().commit();
            }

            // The index is cleared only after the files it names, because it is needed to find
            // them.
            OrganizerPreferencesEditor settingPrefEditor = (OrganizerPreferencesEditor) settingPref.edit();
            settingPrefEditor.clear().commit();


            Context appContext = CameraPermissionActivity.appContext;
            OrganizerDbHelper dbh = new OrganizerDbHelper(appContext);

            SQLiteDatabase sqldb = dbh.getWritableDatabase();
            try {
                // The table is dropped before the database file is deleted. SQLite errors are
                // swallowed so cleanup continues, and the helper is closed in every case.
                sqldb.execSQL("DROP TABLE IF EXISTS " + "multi_organizer_tb");
                SQLiteDatabase.deleteDatabase(appContext.getDatabasePath("organizer.db"));

            } catch (SQLiteException e) {
            } finally {
                dbh.close();
            }

            OrganizerLoginBase.this.deleteFile("EventInfoList.dat");
        }

        YJLoginManager yjLoginManager = YJLoginManager.getInstance();
        try {
            yjLoginManager.initialize(OrganizerLoginBase.this, "YOUR_CLIENT_ID", "yj-56nn6://organizerdashboard");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The user ID is read before the session is cleared, so it identifies the account being
        // logged out.
        String currentUserId = yjLoginManager.getCurrentUserId(this);


        try {
            // ログアウト実行
            AccountStore.getInstance().clearAccountSession(getApplicationContext(), currentUserId);
            Context context = getApplicationContext();
            AccountStore accountStore = AccountStore.getInstance();
            // Reading and removing the current account under the store's lock keeps them together
            // for any other code that locks the same store.
            synchronized (accountStore) {
                String loginUserId = accountStore.getCurrentAccountId(context);
                if (TextUtils.isEmpty(loginUserId)) {
                    int code = ValueHolder.current.code;
                } else {
                    accountStore.removeAccount(context, loginUserId);
                }
            }
        } catch (Exception e) {
            // Logout failures are printed and do not stop the preference wipe below.
            e.printStackTrace();
        }

        // This runs last in both modes and removes the saved master guid, so the next startLogin
        // finds no session.
        SharedPreferences.Editor editor = ((AppPreferences) organizerPref).edit();
        editor.clear().commit();
    }

    /**
     * True while the SDK's access token is not expired; the saved master guid is not checked.
     * Unlike the other calls here, initialize is not wrapped, so its exceptions reach the caller.
     */
    public boolean isLoggedIn() {
        YJLoginManager yjLoginManager = YJLoginManager.getInstance();
        yjLoginManager.initialize(this, "YOUR_CLIENT_ID", "yj-56nn6://organizerdashboard");

        return !yjLoginManager.isAccessTokenExpired(this);
    }

    /**
     * Runs on a worker thread. On success the caller's handler gets code 2 with source in arg1.
     * Failures go only to messageHandler: code 5 when e.isFatal() is true, else 3. With
     * useMessageHandler, arg1 is 11 and a toast is shown.
     */
    public void refreshTokenAsync(final Handler handler, final int source, final boolean useMessageHandler) {
        // Set on the calling thread before the worker starts, so callers see loading as true at
        // once.
        loading = true;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    YJLoginManager yjLoginManager = YJLoginManager.getInstance();
                    try {
                        yjLoginManager.initialize(OrganizerLoginBase.this, "YOUR_CLIENT_ID", "yj-56nn6://organizerdashboard");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A RefreshTokenException from these SDK calls is sorted by isFatal below; any
                    // other exception counts as the non-fatal code 3.
                    yjLoginManager.getValidAccessToken(OrganizerLoginBase.this);
                    yjLoginManager.fetchUserInfo(OrganizerLoginBase.this);
                    String AToken = yjLoginManager.getAccessToken(OrganizerLoginBase.this);

                    // Written from the worker thread.
                    accessToken = AToken;

                    Message msg = new Message();
                    msg.what = 2;
                    msg.arg1 = source;
                    handler.sendMessage(msg);

                    // The caller's handler is sent its message first; this second code 2 lets
                    // messageHandler clear loading.
                    OrganizerLoginBase.this.messageHandler.sendEmptyMessage(2);

                } catch (RefreshTokenException e) {
                    e.printStackTrace();
                    if (e.isFatal()) {

                        Message msg = new Message();
                        msg.what = 5;
                        if (useMessageHandler) msg.arg1 = 11;
                        OrganizerLoginBase.this.messageHandler.sendMessage(msg);

                    } else {

                        Message msg = new Message();
                        msg.what = 3;
                        if (useMessageHandler) msg.arg1 = 11;
                        OrganizerLoginBase.this.messageHandler.sendMessage(msg);

                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    Message msg = new Message();
                    msg.what = 3;
                    if (useMessageHandler) msg.arg1 = 11;
                    OrganizerLoginBase.this.messageHandler.sendMessage(msg);
                }
            }
        });
        thread.start();
    }

    /**
     * Only copies the SDK's current token into accessToken on the calling thread; it sends no
     * messages and leaves loading unchanged.
     */
    public void refreshAccessToken() {
        YJLoginManager yjLoginManager = YJLoginManager.getInstance();
        try {
            yjLoginManager.initialize(OrganizerLoginBase.this, "YOUR_CLIENT_ID", "yj-56nn6://organizerdashboard");
        } catch (Exception e) {
            e.printStackTrace();
        }
        accessToken = yjLoginManager.getAccessToken(this);
    }

    /**
     * Created with the looper of the thread that builds the activity; all login and refresh
     * results are acted on here. The codes are tested one after another, but a message has a
     * single what, so at most one block runs.
     */
    public final Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {

            // Code 1 saves the session fields so a later startLogin can restore them, then
            // dismisses the spinner and calls onLoginComplete.
            if (msg.what == 1) {
                AppPreferences organizerPref = PreferenceStore.open(OrganizerLoginBase.this.getApplicationContext(), "xml_organizer");

                // Preferenceの保存
                SharedPreferences.Editor editor = organizerPref.edit();
                editor.putString("master_organizer_guid_key", OrganizerLoginBase.this.masterOrganizerGuid);
                editor.putBoolean("organizer_regist_key", OrganizerLoginBase.this.organizerRegistered);
                editor.putBoolean("organizer_myself_key", OrganizerLoginBase.this.organizerMyself);
                editor.commit();

                progressDialog.dismiss();
                OrganizerLoginBase.this.onLoginComplete();
            }

            // Code -1 means user info could not be fetched; a network toast is shown and the
            // activity closes.
            if (msg.what == -1) {

                if (progressDialog != null)
                    progressDialog.dismiss();

                Toast.makeText(OrganizerLoginBase.this, "ユーザ情報の取得ができませんでした。ネットワークの接続を確認してください。", Toast.LENGTH_SHORT).show();

                OrganizerLoginBase.this.finish();
            }

            // Code -5 means login could not start; the activity stays open.
            if (msg.what == -5) {
                if (progressDialog != null)
                    progressDialog.dismiss();
                Toast.makeText(OrganizerLoginBase.this, "ログイン処理に失敗しました。", Toast.LENGTH_SHORT).show();
            }

            // Code -2 drops the session but keeps filter data (refresh true), then starts one-tap
            // login again.
            if (msg.what == -2) {
                OrganizerLoginBase.this.clearLocalData(true);
                ValueHolder.current = ValueHolder.DEFAULT;
                YJLoginManager yjLoginManager = YJLoginManager.getInstance();
                yjLoginManager.initialize(OrganizerLoginBase.this, "YOUR_CLIENT_ID", "yj-56nn6://organizerdashboard");
                yjLoginManager.launchOneTapLogin(OrganizerLoginBase.this, 200);

            }

            // The edit is empty, so committing changes nothing; in effect code 2 only clears
            // loading.
            if (msg.what == 2) {
                AppPreferences organizerPref = PreferenceStore.open(OrganizerLoginBase.this.getApplicationContext(), "xml_organizer");
                SharedPreferences.Editor editor = organizerPref.edit();

                editor.commit();
                OrganizerLoginBase.this.loading = false;

            }

            // Code 3 is a non-fatal refresh failure; the session is kept, and a toast appears only
            // when arg1 is 11.
            if (msg.what == 3) {
                OrganizerLoginBase.this.loading = false;

                if (msg.arg1 == 11) {
                    Toast.makeText(OrganizerLoginBase.this, "ユーザ情報のリフレッシュに失敗しました。", Toast.LENGTH_SHORT).show();
                }

            }
            // Code 5 is a fatal refresh failure; like -2, it clears the session but not filter
            // data and forces a new login.
            if (msg.what == 5) {
                OrganizerLoginBase.this.loading = false;
                if (msg.arg1 == 11)
                    Toast.makeText(OrganizerLoginBase.this, "リフレッシュトークンの取得に失敗しました。\n再度ログイン処理が必要です。", Toast.LENGTH_SHORT).show();

                OrganizerLoginBase.this.clearLocalData(true);
                ValueHolder.current = ValueHolder.DEFAULT;

                YJLoginManager yjLoginManager = YJLoginManager.getInstance();
                yjLoginManager.initialize(OrganizerLoginBase.this, "YOUR_CLIENT_ID", "yj-56nn6://organizerdashboard");
                yjLoginManager.launchOneTapLogin(OrganizerLoginBase.this, 200);

            }
        }
    };

    /**
     * Login starts only when the inherited userType is ORGANIZER.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (userType == AppMode.ORGANIZER) {
            final Intent intent = getIntent();
            startLogin(intent);
        }
    }
}
