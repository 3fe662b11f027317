/*
 * Shows the information screen: the organizer settings layout with its account rows hidden, where
 * each remaining row opens one page in WebviewActivity.
 */
package jp.co.weltalin.android.psmorganizer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * The assistant's "information" screen, opened from the assistant dashboard's menu: the organizer settings' page rows,
 * without the account rows (assistants have no sign-in).
 */
public class AssistantSettingActivity extends CameraPermissionActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_organizer_setting);
        setTitle("情報");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // The hidden rows stay in the shared layout but take no space and get no click listener.
        findViewById(R.id.yahoo_japan_id_textview).setVisibility(View.GONE);
        findViewById(R.id.logout_layout).setVisibility(View.GONE);
        findViewById(R.id.yahoo_delete_id_layout).setVisibility(View.GONE);
        for (int id : new int[]{R.id.information_layout, R.id.usage_agreement_layout, R.id.privacy_policy_layout,
                R.id.privacy_center_layout, R.id.usage_guide_layout, R.id.help_contact_layout, R.id.copyright_layout}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        String url;
        int id = view.getId();
        if (id == R.id.information_layout) {
            url = "https://blog.example/";
        } else if (id == R.id.usage_agreement_layout) {
            url = "https://corp.example/ja/company/terms/";
        } else if (id == R.id.privacy_policy_layout) {
            url = "https://corp.example/ja/company/privacypolicy/";
        } else if (id == R.id.privacy_center_layout) {
            url = "https://privacy.example/ja/";
        } else if (id == R.id.usage_guide_layout) {
            url = "https://tickets.example/main/html/guide";
        } else if (id == R.id.help_contact_layout) {
            url = "https://support.example/tickets/s";
        } else {
            url = "file:///android_asset/copyright.html";
        }
        // Every row goes to the same WebviewActivity; only the url extra differs.
        startActivity(new Intent(this, WebviewActivity.class).putExtra("url", url));
    }
}
