/*
 * Presents the start screen where the user picks assistant or organizer mode, and routes each
 * choice. The assistant path checks camera permission, offers a saved assistant code or a QR scan,
 * then submits a request whose ProgressListener callback onStart stores the returned event details
 * and opens the assistant dashboard. The organizer path checks the saved login tokens and
 * organizer GUID, then starts one-tap login, a cookie-issue activity or the organizer dashboard.
 * onCreate also publishes a cipher session, may start a token update, copies old SharedPreferences
 * into PreferenceStore once, and runs the intro animations. startAssistantCheck must run before
 * onStart, because both use the assistantCode, assistantLoader and progressDialog fields.
 */
package jp.co.weltalin.android.psmorganizer;

import app.organizer.ViewClickListener;
import app.organizer.AssistantDialogListener;
import app.organizer.Counts;
import app.organizer.DashboardClickListener;
import app.organizer.MainDialogListener;
import app.organizer.QrResultHandler;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;

import app.api.AssistantDbHelper;
import app.api.EventAmodeRequest;
import app.api.ProgressListener;
import app.api.PermissionUtil;

import app.mode.AppMode;

import app.helper.FilterSettingUtil;

import androidx.appcompat.app.WindowDecorActionBar;

import javax.crypto.SecretKey;

import app.compat.Compat;
import cipher.CipherSession;
import fallback.CryptoFallback;

import storage.PreferenceStore;
import app.preferences.AppPreferences;

import jp.co.weltalin.yconnect.YJLoginManager;
import jp.co.weltalin.yconnect.sso.IssueCookieActivity;
import jp.co.weltalin.yconnect.sso.IssueRefreshTokenActivity;
import jp.co.weltalin.yconnect.sso.YJLoginException;
import jp.co.weltalin.yconnect.sso.update.UpdateToV2TokenActivity;

import com.journeyapps.barcodescanner.ScanContract;
import com.journeyapps.barcodescanner.ScanOptions;

import app.util.ValueHolder;

/**
 * Acts as the click handler for both mode buttons and as the ProgressListener handed to
 * EventAmodeRequest, so request results come back to onStart and onFinish here.
 */
public class MainActivity extends CameraPermissionActivity implements View.OnClickListener, ProgressListener {

    public static final int NO_VALUE = 0;

    /**
     * Registered while the field is initialised, before the activity is started, as
     * registerForActivityResult requires; scan results go to a QrResultHandler built with this
     * activity and 1, not to onActivityResult.
     */
    public final ActivityResultLauncher<ScanOptions> scanLauncher = registerForActivityResult(new ScanContract(),
            new QrResultHandler(this, 1));

    /**
     * アシスタント情報の読み込み
     */
    public EventAmodeRequest assistantLoader = null;
    /**
     * Code under check; startAssistantCheck sets it, and onStart uses it as the saved master code
     * and as the name of the per-code preference store.
     */
    public String assistantCode = "";
    /**
     * A new dialog is made on each startAssistantCheck call; onStart dismisses it on both the
     * success and the failure branch.
     */
    public ProgressDialog progressDialog = null;

    /**
     * Holds the intro images; onCreate assigns it, then either hides it and animates it in, or
     * sets it to GONE.
     */
    public LinearLayout animationLayout;

    /**
     * Each call replaces assistantLoader and progressDialog, so onStart reads whichever request
     * was created last; this activity is passed to the request as its listener.
     */
    public final void startAssistantCheck(String code) {
        userType = AppMode.ASSISTANT;
        // プログレスダイアログの作成
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("QRコードを確認しています...");
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // The loader is assigned only after show(), so the field can still be null if the
                // dialog is cancelled at once.
                if (assistantLoader != null) {
                    assistantLoader.cancelRequest();
                }
            }
        });
        progressDialog.show();

        // 通信処理
        assistantCode = code;
        assistantLoader = new EventAmodeRequest(this);
        assistantLoader.setAssistantCode(assistantCode);
        // success is set before submit(), but onStart picks its branch from the loader's failed
        // field.
        assistantLoader.success = true;
        assistantLoader.submit();
    }

    /**
     * A missing key reads as "", so both an absent and an empty master code count as nothing
     * saved.
     */
    public final boolean hasSavedAssistantCode() {
        AppPreferences multiPref = PreferenceStore.open(getApplicationContext(), "xml_assistant_code");
        String assistantCodeTmp = multiPref.getString("master_assistant_code_key", "");
        return !assistantCodeTmp.equals("");
    }

    /**
     * "Yes" hands control to AssistantDialogListener and "No" to MainDialogListener, both built
     * with this activity; with nothing saved the scanner opens without asking.
     */
    public final void showAssistantChoice() {
        if (hasSavedAssistantCode()) {
            // 前回のアシスタントコード情報が保存されていた場合は選択ダイアログを表示
            new AlertDialog.Builder(this)
                    .setTitle("前回のアシスタントコード情報を利用しますか？")
                    .setPositiveButton("はい", new AssistantDialogListener(this))
                    .setNegativeButton("いいえ", new MainDialogListener(this))
                    .show();
        } else {
            // QRコード読み込み処理へ遷移
            launchQrScanner();
        }
    }


    /**
     * The scan runs in QRCodeScanActivity with orientation locked; its result reaches
     * QrResultHandler through scanLauncher.
     */
    public final void launchQrScanner() {
        ScanOptions scanOptions = new ScanOptions();
        scanOptions.setOrientationLocked(true);
        scanOptions.setCaptureActivity(QRCodeScanActivity.class);
        scanLauncher.launch(scanOptions, null);
    }

    /**
     * Dispatches on the request code: 1000 starts a check only with RESULT_OK and a "SCAN_RESULT"
     * extra, 2222 (token update from onCreate) is ignored, 200 opens the dashboard, and any other
     * code, 3333 included, does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000) {
            if (resultCode == RESULT_OK) {
                String qrcode = data.getStringExtra("SCAN_RESULT");
                startAssistantCheck(qrcode);
            }
            return;
        }
        if(requestCode == 2222) {
            return;
        }
        // 200 is the login or cookie step of the organizer button. The dashboard deep link opens
        // whatever resultCode is.
        if (requestCode == 200) {
            // userType is set again here because the login or cookie activity ran in between.
            userType = AppMode.ORGANIZER;
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("yj-56nn6://organizerdashboard"));
            startActivity(i);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Without camera permission the request uses code 1, which onRequestPermissionsResult
        // answers by showing the choice dialog or explaining the denial.
        if (id == R.id.assistant_button) {
            userType = AppMode.ASSISTANT;
            if (PermissionUtil.hasPermission(this, Manifest.permission.CAMERA)) {
                showAssistantChoice();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
            }
        } else if (id == R.id.organizer_button) {
            userType = AppMode.ORGANIZER;
            YJLoginManager ylm = YJLoginManager.getInstance();
            // 毎回初期化
            try {
                // A failed initialisation is only printed, so the token reads below still run
                // against the manager's current state.
                ylm.initialize(this, "YOUR_CLIENT_ID", "yj-56nn6://organizerdashboard");
            } catch (Exception e) {
                e.printStackTrace();
            }

            String accessToken = ylm.getAccessToken(this);
            String idToken = ylm.getIdToken(this);

            // 企画担当者登録ユーザ情報
            AppPreferences multiPref = PreferenceStore.open(getApplicationContext(), "xml_organizer");
            String organizerGuid = multiPref.getString("master_organizer_guid_key", "");
            Boolean isFirstRun = multiPref.getBoolean("master_androidq_first_run_key", true);
            // Login is forced when either token is missing or no organizer GUID is saved; a
            // missing GUID reads as "". The login result comes back to onActivityResult under code
            // 200.
            if (accessToken == null || idToken == null || organizerGuid.equals("")) {
                // ログイン
                YJLoginManager loginManager = YJLoginManager.getInstance();
                ValueHolder.current = ValueHolder.DEFAULT;
                loginManager.initialize(
                        this,
                        "YOUR_CLIENT_ID",
                        "yj-56nn6://organizerdashboard");
                loginManager.launchOneTapLogin(this, 200);
            } else {
                // On Android 10 (API 29) and later, the first tap while the flag is still true can
                // start the cookie-issue activity instead of the dashboard.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && isFirstRun) {
                    if (!YJLoginManager.isLoginEnabled(getApplicationContext()) && YJLoginManager.isLoginValid(getApplicationContext())) {
                        // isFirstRunフラグOFF
                        multiPref = PreferenceStore.open(getApplicationContext(), "xml_organizer");
                        // The flag is committed to false before the activity starts, so this
                        // branch runs at most once per stored flag; the result under code 200 then
                        // opens the dashboard by deep link.
                        SharedPreferences.Editor edit = multiPref.edit();
                        edit.putBoolean("master_androidq_first_run_key", false);
                        edit.commit();
                        Intent intent = new Intent(getApplicationContext(), IssueCookieActivity.class);
                        startActivityForResult(intent, 200);
                        return;
                    }
                }

                // token があるなら企画担当者ページ掲出
                Intent intent = new Intent();
                // With tokens and GUID present and no cookie step needed, the dashboard opens
                // directly and no result is awaited.
                intent.setClass(this, OrganizerDashboardActivity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * The order matters: layout first, then cipher setup, login-state checks, a one-time
     * preference copy, intro animation or button wiring, and last the deep-link check, which may
     * start an assistant request at once.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        WindowDecorActionBar actionBar = (WindowDecorActionBar) getSupportActionBar();
        if (!actionBar.q) {
            actionBar.q = true;
            actionBar.g(false);
        }

        // App起動時の暗号化処理
        Application app = getApplication();
        Compat inst = Compat.INSTANCE;

        // On success the session and initialized flag are set on Compat; any exception is
        // swallowed, so initialized is not set here and startup goes on.
        try {
            SecretKey secretKey = Compat.compat.getSecretKey(app);
            CipherSession session = new CipherSession(secretKey);
            Compat.session = session;
            Compat.initialized = true;
        } catch (Exception e) {
            CryptoFallback fallbackInstance = CryptoFallback.INSTANCE;
        }

        /** Yconnectログイン処理 */
        YJLoginManager yjManager = YJLoginManager.getInstance();
        yjManager.initialize(
                this,
                "YOUR_CLIENT_ID",
                "yj-56nn6://organizerdashboard");
        // needsTokenUpdate may start the update activity under 2222; if it throws the login
        // exception, a refresh-token intent starts under 3333 instead. onActivityResult takes no
        // action for either code.
        try {
            // refresh_tokenをV2用に作り直す
            if (yjManager.needsTokenUpdate(getApplicationContext())) {
                Intent intent = new Intent(MainActivity.this, UpdateToV2TokenActivity.class);
                startActivityForResult(intent, 2222);
            }

        } catch (YJLoginException e) {
            Intent intent = IssueRefreshTokenActivity.Companion.newIntent(MainActivity.this,null,false,true, "", false);
            startActivityForResult(intent, 3333);
        }

        // The no-argument Handler binds to the calling thread's Looper, the main thread in
        // onCreate; the fade-in runs after 500 ms and the drop animation after 1500 ms.
        Handler handler = new Handler();
        handler.postDelayed(new FadeInRunnable(), 500);

        animationLayout = (LinearLayout) findViewById(R.id.animation_layout);
        AppPreferences commonPref = PreferenceStore.open(getApplicationContext(), "xml_common");
        // 起動時アニメーション表示判定
        boolean isCommonFirstActivationTop = commonPref.getBoolean("common_first_activation_top_key", true);
        // 旧Preferenceの初回起動フラグ
        boolean isFirstCheckByLogin = getSharedPreferences("xml_common", Context.MODE_PRIVATE).getBoolean("common_first_activation_top_key", true);

        // Copying runs only when the PreferenceStore flag is still true (default when absent) but
        // the plain SharedPreferences file of the same name has it false. A fresh install reads
        // true in both, so it skips the copy and gets the animation.
        if (isCommonFirstActivationTop && !isFirstCheckByLogin) {
            // 初回起動フラグを更新
            SharedPreferences.Editor editor = commonPref.edit();
            // The new flag is committed before any copying, so later launches skip this block even
            // if the copy below stops partway.
            editor.putBoolean("common_first_activation_top_key", false);
            editor.commit();

            // 旧Preferenceの内容を新Preferenceへコピーする
            deleteFile("EventInfoList.dat");
            // 1 共通設定
            SharedPreferences shared = getSharedPreferences("xml_common", Context.MODE_PRIVATE);
            // Missing old keys are written out with their defaults (true here), so the new store
            // always holds an explicit value for both.
            boolean isDashboardFirst = shared.getBoolean("common_first_activation_dashboard_key", true);
            boolean isPartylistFirst = shared.getBoolean("common_first_activation_partylist_key", true);
            AppPreferences pref = PreferenceStore.open(getApplicationContext(), "xml_common");
            SharedPreferences.Editor edit = pref.edit();
            edit.putBoolean("common_first_activation_dashboard_key", isDashboardFirst);
            edit.putBoolean("common_first_activation_partylist_key", isPartylistFirst);
            edit.commit();
            // 2. マスター企画担当者情報
            shared = getSharedPreferences("xml_organizer", Context.MODE_PRIVATE);
            String masterGuid = shared.getString("master_organizer_guid_key", "");
            boolean organizerFlg = shared.getBoolean("organizer_regist_key", false);
            boolean organizerMyselfFlg = shared.getBoolean("organizer_myself_key", false);
            // The old organizer values are read with defaults ("", false, 0), so absent keys
            // become those defaults in the new store.
            long tokenInvalidTime = shared.getLong("organizer_access_token_expiration_key", 0L);
            String eventIds = shared.getString("organizer_event_ids_key", "");

            pref = PreferenceStore.open(getApplicationContext(), "xml_organizer");
            edit = pref.edit();
            edit.putString("master_organizer_guid_key", masterGuid);
            edit.putBoolean("organizer_regist_key", organizerFlg);
            edit.putBoolean("organizer_myself_key", organizerMyselfFlg);
            edit.putLong("organizer_access_token_expiration_key", tokenInvalidTime);
            edit.putString("organizer_event_ids_key", eventIds);
            edit.commit();
            // 3. イベント情報
            String[] guids = eventIds.split(",");
            for (int i = 0; i < guids.length; i++) {
                String guid = guids[i];

                shared = getSharedPreferences(guid, Context.MODE_PRIVATE);
                long updateTimeGt = shared.getLong("pref_update_time_gt_key", 0L);
                boolean checkinOfflineMode = shared.getBoolean("pref_checkin_offline_mode_key", false);

                pref = PreferenceStore.open(getApplicationContext(), guid);
                edit = pref.edit();
                edit.putLong("pref_update_time_gt_key", updateTimeGt);
                edit.putBoolean("pref_checkin_offline_mode_key", checkinOfflineMode);
                edit.commit();
            }
            // 4. アシスタント
            // master_assistant_code
            shared = getSharedPreferences("xml_assistant_code", Context.MODE_PRIVATE);
            String assistantCodes = shared.getString("master_assistant_code_key", "");
            pref = PreferenceStore.open(getApplicationContext(), "xml_assistant_code");
            edit = pref.edit();
            edit.putString("master_assistant_code_key", assistantCodes);
            edit.commit();

            // アシスタントコードごとの情報
            guids = assistantCodes.split(",");
            // Same per-store copy for each comma-separated assistant code, with the full set of
            // event fields; the two counts default to 0.
            for (int i = 0; i < guids.length; i++) {
                String guid = guids[i];

                shared = getSharedPreferences(guid, Context.MODE_PRIVATE);
                long updateTimeGt = shared.getLong("pref_update_time_gt_key", 0L);
                boolean checkinOfflineMode = shared.getBoolean("pref_checkin_offline_mode_key", false);
                String assistantCode = shared.getString("pref_assistant_code_key", "");
                String eventId = shared.getString("pref_assistant_event_id_key", "");
                String title = shared.getString("pref_assistant_title_key", "");
                String subTitle = shared.getString("pref_assistant_sub_title_key", "");
                String eventStart = shared.getString("pref_assistant_event_start_key", "");
                String eventEnd = shared.getString("pref_assistant_event_end_key", "");
                String locationName = shared.getString("pref_assistant_location_name_key", "");
                String eventKind = shared.getString("pref_assistant_event_kind_key", "");
                String facilityId = shared.getString("pref_assistant_facility_id_key", "");
                String facilityName = shared.getString("pref_assistant_facility_name_key", "");
                int partylistTotalCount = shared.getInt("pref_assistant_partylist_total_count_key", 0);
                int partylistCheckinCount = shared.getInt("pref_assistant_partylist_checkin_count_key", 0);

                pref = PreferenceStore.open(getApplicationContext(), guid);
                edit = pref.edit();
                edit.putLong("pref_update_time_gt_key", updateTimeGt);
                edit.putBoolean("pref_checkin_offline_mode_key", checkinOfflineMode);
                edit.putString("pref_assistant_code_key", assistantCode);
                edit.putString("pref_assistant_event_id_key", eventId);
                edit.putString("pref_assistant_title_key", title);
                edit.putString("pref_assistant_sub_title_key", subTitle);
                edit.putString("pref_assistant_event_start_key", eventStart);
                edit.putString("pref_assistant_event_end_key", eventEnd);
                edit.putString("pref_assistant_location_name_key", locationName);
                edit.putString("pref_assistant_event_kind_key", eventKind);
                edit.putString("pref_assistant_facility_id_key", facilityId);
                edit.putString("pref_assistant_facility_name_key", facilityName);
                edit.putInt("pref_assistant_partylist_total_count_key", partylistTotalCount);
                edit.putInt("pref_assistant_partylist_checkin_count_key", partylistCheckinCount);
                edit.commit();
            }
            // Clearing the local flag sends control to the else branch below, so copied users skip
            // the intro and get their buttons wired.
            isCommonFirstActivationTop = false;
        }

        // 初回起動時はアニメーションを表示
        if (isCommonFirstActivationTop) {
            // In this branch the mode buttons get no onClick listener; the two images carry
            // ViewClickListener and DashboardClickListener instead.
            ImageView topImage = findViewById(R.id.topImage);
            ImageView topImage2 = findViewById(R.id.topImage2);
            topImage.setOnClickListener(new ViewClickListener(topImage, topImage2, 0));
            topImage2.setOnClickListener(new DashboardClickListener(this, 1));
            // アニメーション
            animationLayout.setVisibility(View.INVISIBLE);
            handler.postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            animationLayout.setVisibility(LinearLayout.VISIBLE);
                            WindowManager disp = (WindowManager) getSystemService(WINDOW_SERVICE);
                            Display dis = disp.getDefaultDisplay();
                            // Starts the layout one full display height above its place; on a 1920
                            // px display it moves from y = -1920 to 0 over 1000 ms with a bounce.
                            TranslateAnimation anim = new TranslateAnimation(0, 0, dis.getHeight() * -1, 0);
                            anim.setDuration(1000);
                            anim.setInterpolator(new BounceInterpolator());
                            animationLayout.startAnimation(anim);
                        }
                    }, 1500);

        } else {
            // Later launches hide the intro entirely, and both mode buttons call onClick.
            animationLayout.setVisibility(LinearLayout.GONE);
            // アシスタントモード
            Button btn = (Button) findViewById(R.id.assistant_button);
            btn.setOnClickListener(this);
            // 企画担当者モード
            btn = (Button) findViewById(R.id.organizer_button);
            btn.setOnClickListener(this);
        }

        /* ディープリンク用の処理 */
        Intent intentForUnCall = getIntent();
        String actionUncall = intentForUnCall.getAction();
        // A VIEW intent with a non-empty "acode" query parameter starts the assistant check at
        // once, skipping the permission check and the saved-code choice. getIntent() returns the
        // launching intent, so a recreated activity repeats this.
        if (Intent.ACTION_VIEW.equals(actionUncall)) {
            Uri urlUncall = intentForUnCall.getData();
            if (urlUncall != null) {
                String barcodeUncall = urlUncall.getQueryParameter("acode");
                if (barcodeUncall != null && !barcodeUncall.equals("")) {
                    startAssistantCheck(barcodeUncall);
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No items are inflated, so the options menu has nothing in it.
        return true;
    }

    /**
     * A single AlphaAnimation from 0 to 1 over 1000 ms is shared by the label and both buttons,
     * and setFillAfter keeps them opaque afterwards; each view is made VISIBLE before its
     * animation is attached.
     */
    public class FadeInRunnable implements Runnable {
        @Override
        public void run() {
            AlphaAnimation alphaAnim = new AlphaAnimation(0, 1);
            alphaAnim.setDuration(1000);
            alphaAnim.setFillAfter(true);

            TextView selectText = (TextView) findViewById(R.id.select_mode_text);
            selectText.setVisibility(LinearLayout.VISIBLE);
            selectText.setAnimation(alphaAnim);

            Button organizerBtn = (Button) findViewById(R.id.organizer_button);
            organizerBtn.setVisibility(LinearLayout.VISIBLE);
            organizerBtn.startAnimation(alphaAnim);

            Button assistantBtn = (Button) findViewById(R.id.assistant_button);
            assistantBtn.setVisibility(LinearLayout.VISIBLE);
            assistantBtn.setAnimation(alphaAnim);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only request code 1 from onClick is handled. An empty grantResults array, as in an
        // interrupted request, reaches the break and does nothing.
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0) {
                    if (PermissionUtil.isAllGranted(grantResults)) {
                        // Permission Granted
                        showAssistantChoice();
                    } else {
                        // Permission Denied
                        boolean isShowRationale = true;
                        // Below API 23 the rationale flag stays true, so a denial there always
                        // shows the toast; from API 23 a false result (for example after "don't
                        // ask again") shows the settings dialog.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            isShowRationale = shouldShowRequestPermissionRationale(Manifest.permission.CAMERA);
                        }
                        if (isShowRationale) {
                            Toast.makeText(this, "アシスタントモードを利用するためにはカメラへのアクセスが必要です", Toast.LENGTH_SHORT).show();
                        } else {
                            // アプリケーション設定画面を表示するダイアログを表示
                            Handler handler = new Handler();
                            // The dialog fragment is posted to the main looper, so it is shown
                            // after this callback has returned.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    FragmentManager fragmentManager = getSupportFragmentManager();
                                    PermissionUtil.RuntimePermissionApplicationSettingsDialogFragment dialog = new PermissionUtil.RuntimePermissionApplicationSettingsDialogFragment();
                                    Bundle args = new Bundle();
                                    args.putString("permissionName", "カメラ");
                                    dialog.setArguments(args);
                                    dialog.show(fragmentManager, "RuntimePermissionApplicationSettingsDialogFragment");
                                }
                            });

                        }
                    }
                    return;
                }
            }
            break;
        }
    }


    /**
     * ProgressListener callback for the request built in startAssistantCheck; it reads the result
     * fields of the current assistantLoader and finishes by dismissing progressDialog.
     */
    @Override
    public void onStart(String tag) {
        boolean success = !assistantLoader.failed;
        if (success) {
            // Data from the earlier assistant session is wiped only when a master code was saved;
            // after a success the new code is stored either way.
            if (hasSavedAssistantCode()) {
                // 古いアシスタントコード情報は削除
                // 複数アシスタント記事格納しているPreferenceを削除
                AppPreferences multiPref = PreferenceStore.open(FilterSettingUtil.appContext, "assistant_setting");
                String multiString = multiPref.getString("assistant_setting_pref_key","");
                // The list is '@'-separated store names; for example "A@B" clears stores A and B,
                // and then the list store itself is cleared.
                String[] multi = multiString.split("@");
                for (int i = 0; i < multi.length; i++) {
                    // アシスタント情報格納しているPreferenceを削除
                    AppPreferences pref = PreferenceStore.open(FilterSettingUtil.appContext, multi[i]);
                    SharedPreferences.Editor edit = pref.edit();
                    edit.clear();
                    edit.commit();
                }
                // 複数アシスタント記事格納しているPreferenceを削除
                SharedPreferences.Editor edit = multiPref.edit();
                edit.clear();
                edit.commit();
                // DB削除
                Context ctx = appContext;
                SQLiteOpenHelper dbHelper = new AssistantDbHelper(ctx);
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                // A SQLiteException while dropping the table or deleting "assistant.db" is ignored
                // so the rest goes on; finally closes the helper in every case.
                try {
                    String dropTableSql = "DROP TABLE IF EXISTS multi_assistant_tb";
                    db.execSQL(dropTableSql);
                    SQLiteDatabase.deleteDatabase(ctx.getDatabasePath("assistant.db"));
                } catch (SQLiteException e) {
                } finally {
                    dbHelper.close();
                }
                // カウント削除
                Counts assCount = Counts.INSTANCE;
                // The three shared counters are zeroed so the new dashboard starts from 0.
                assCount.selectedCount = 0;
                assCount.totalCount = 0;
                assCount.doneCount = 0;
            }
            // 今回取得したアシスタント情報を保存

            // 今回使うアシスタントコードを保存するpreference
            AppPreferences pref = PreferenceStore.open(getApplicationContext(), "xml_assistant_code");
            SharedPreferences.Editor edit = pref.edit();
            // Only this single code is saved as the master code, replacing any earlier value.
            edit.putString("master_assistant_code_key", assistantCode);
            edit.commit();

            // アシスタントコードをキーに各アシスタント情報を保存するpreference
            pref = PreferenceStore.open(getApplicationContext(), assistantCode);
            // The event fields from the loader go into the store named by the code; the
            // update-time and offline-mode keys used elsewhere are not written here.
            edit = pref.edit();
            edit.putString("pref_assistant_code_key", assistantCode);
            edit.putString("pref_assistant_event_id_key", assistantLoader.eventId);
            edit.putString("pref_assistant_title_key", assistantLoader.title);
            edit.putString("pref_assistant_sub_title_key", assistantLoader.subTitle);
            edit.putString("pref_assistant_event_start_key", assistantLoader.eventStart);
            edit.putString("pref_assistant_event_end_key", assistantLoader.eventEnd);
            edit.putString("pref_assistant_location_name_key", assistantLoader.locationName);
            edit.putString("pref_assistant_event_kind_key", assistantLoader.eventKind);
            edit.putString("pref_assistant_facility_id_key", assistantLoader.facilityId);
            edit.putString("pref_assistant_facility_name_key", assistantLoader.facilityName);
            edit.commit();

            // アシスタントダッシュボードアクティビティに移動
            Intent intent = new Intent();
            userType = AppMode.ASSISTANT;
            intent.setClass(this, AssistantDashboardActivity.class);
            // The dashboard receives the code in the "assistant_codes" extra.
            intent.putExtra("assistant_codes", assistantCode);
            startActivity(intent);
        } else {
            // Shown when the loader's failed flag is set; nothing is stored or deleted on this
            // branch.
            Toast.makeText(this, "ネットワークの接続を確認、または正しいアシスタントコードを読み取ってください。",
                    Toast.LENGTH_SHORT).show();
        }
        progressDialog.dismiss();
    }

    @Override
    public void onFinish(String tag) {

    }
}
