/*
 * Account and information screen. onCreate shows the nickname of the stored current account and
 * routes every row to the single onClick. A click either confirms a logout with a two-button
 * dialog or opens a fixed page in WebviewActivity through openWebPage. A result for request code
 * 200 sends the user on to the dashboard through a custom-scheme VIEW intent. Login handling comes
 * from OrganizerLoginBase, and onLoginComplete is left empty here.
 */
package jp.co.weltalin.android.psmorganizer;

import app.account.AccountStore;
import app.organizer.LogoutDialogListener;
import app.organizer.NoOpDialogListener;
import app.organizer.OrganizerLoginBase;
import app.util.ValueHolder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import jp.co.weltalin.yconnect.YJLoginManager;
import jp.co.weltalin.yconnect.core.oidc.UserInfoObject;

public class OrganizerSettingActivity extends OrganizerLoginBase implements View.OnClickListener {
    public static final int defaultValue = 0;

    /**
     * Passes the address to WebviewActivity as the "url" extra; that activity reads the same key,
     * so both sides must keep it in step.
     */
    public final void openWebPage(String str) {
        Intent intent = new Intent();
        intent.setClass(this, WebviewActivity.class);
        intent.putExtra("url", str);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int i10, int i11, Intent intent) {
        super.onActivityResult(i10, i11, intent);
        // Only request code 200 is handled, and neither the result code nor the data is checked,
        // so any return from that request opens the dashboard link.
        if (i10 != 200) {
            return;
        }
        startActivity(new Intent("android.intent.action.VIEW", Uri.parse("yj-56nn6://organizerdashboard")));
    }

    @Override
    public void onClick(View view) {
        // Ids are tested one after another and each match returns, so only one action runs per
        // click; a view with an unlisted id does nothing.
        if (view.getId() == R.id.logout_layout) {
            // The listeners for both buttons receive this activity; the title and message tell the
            // user that logging in again uses the browser.
            new AlertDialog.Builder(this).setTitle("ログアウトして別の Yahoo JAPAN ID でログインしますか？").setMessage("ログインにはブラウザが利用されます。").setPositiveButton("はい", new LogoutDialogListener(this)).setNegativeButton("いいえ", new NoOpDialogListener(this)).show();
            return;
        }
        if (view.getId() == R.id.information_layout) {
            openWebPage("https://blog.example/");
            return;
        }
        if (view.getId() == R.id.usage_agreement_layout) {
            openWebPage("https://corp.example/ja/company/terms/");
            return;
        }
        if (view.getId() == R.id.privacy_policy_layout) {
            openWebPage("https://corp.example/ja/company/privacypolicy/");
            return;
        }
        if (view.getId() == R.id.privacy_center_layout) {
            openWebPage("https://privacy.example/ja/");
            return;
        }
        if (view.getId() == R.id.usage_guide_layout) {
            openWebPage("https://tickets.example/main/html/guide");
            return;
        }
        if (view.getId() == R.id.help_contact_layout) {
            openWebPage("https://support.example/tickets/s");
        } else if (view.getId() == R.id.copyright_layout) {
            // This page is loaded from the app's bundled assets instead of the network.
            openWebPage("file:///android_asset/copyright.html");
        } else if (view.getId() == R.id.yahoo_delete_id_layout) {
            openWebPage("https://support.example/login/s/article/H000010768");
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_organizer_setting);
        setTitle("アカウント・情報");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        YJLoginManager.getInstance();
        try {
            // Uses the application context that CameraPermissionActivity stores in a static field;
            // reading it loads that class and runs its static initializer.
            Context context = CameraPermissionActivity.appContext;
            Context applicationContext = context.getApplicationContext();
            // Look up the cached user info of the logged-in account
            AccountStore store = AccountStore.getInstance();
            UserInfoObject userInfo;
            // The current id and its user info are read while holding the store's monitor, so code
            // synchronized on the same store cannot run between the two reads.
            synchronized (store) {
                String storedId = store.getCurrentAccountId(applicationContext);
                // With no stored id, userInfo is null; the getNickname call below then throws, the
                // catch prints it, and the label keeps its layout text.
                if (TextUtils.isEmpty(storedId)) {
                    int value = ValueHolder.INSTANCE.value;
                    userInfo = null;
                } else {
                    userInfo = store.getUserInfo(applicationContext, storedId);
                }
            }
            ((TextView) findViewById(R.id.yahoo_japan_id_textview)).setText(userInfo.getNickname());
        } catch (Exception e10) {
            // A failure in the lookup only prints a stack trace, so the click listeners below are
            // still registered.
            e10.printStackTrace();
        }
        // All nine rows share this activity as their listener; a new row needs both a registration
        // here and a branch in onClick.
        findViewById(R.id.information_layout).setOnClickListener(this);
        findViewById(R.id.logout_layout).setOnClickListener(this);
        findViewById(R.id.usage_agreement_layout).setOnClickListener(this);
        findViewById(R.id.privacy_policy_layout).setOnClickListener(this);
        findViewById(R.id.privacy_center_layout).setOnClickListener(this);
        findViewById(R.id.usage_guide_layout).setOnClickListener(this);
        findViewById(R.id.help_contact_layout).setOnClickListener(this);
        findViewById(R.id.copyright_layout).setOnClickListener(this);
        findViewById(R.id.yahoo_delete_id_layout).setOnClickListener(this);
    }

    @Override
    public void onLoginComplete() {
    }
}
