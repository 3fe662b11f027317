/*
 * Shared click handler whose mode picks both the expected type of the target and the action:
 * opening assistant settings from the assistant dashboard, closing the first-run overlay on the
 * main screen, toggling a ticket row's checkbox, or dismissing a dialog. The target is cast per
 * mode, so a target of the wrong type for its mode throws ClassCastException on the first click.
 */
package app.organizer;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import app.preferences.AppPreferences;
import app.preferences.OrganizerPreferencesEditor;
import storage.PreferenceStore;
import jp.co.weltalin.android.psmorganizer.AssistantDashboardActivity;
import jp.co.weltalin.android.psmorganizer.AssistantSettingActivity;
import jp.co.weltalin.android.psmorganizer.MainActivity;
import jp.co.weltalin.android.psmorganizer.R;

/**
 * タイトル：ClickListener(ダッシュボード)
 * 概要： ダイアログ、アシスタント設定、チェックボックス等々の処理
 */
public final class DashboardClickListener implements View.OnClickListener {
    public final int mode;
    public final Object target;

    /**
     * DashboardClickListenerのコンストラクタ
     * @param target ターゲット
     * @param mode モード
     */
    public DashboardClickListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                AssistantDashboardActivity assistantDashboardActivity = (AssistantDashboardActivity) target;
                assistantDashboardActivity.window.dismiss();
                Intent intent = new Intent();

                //アシスタント設定画面へ遷移
                intent.setClass(assistantDashboardActivity, AssistantSettingActivity.class);
                assistantDashboardActivity.startActivity(intent);
                return;
            }
            case 1: {
                MainActivity mainActivity = (MainActivity) target;

                mainActivity.animationLayout.setVisibility(View.GONE);
                // Both buttons get the activity itself as their click listener, so MainActivity
                // must implement View.OnClickListener.
                mainActivity.findViewById(R.id.assistant_button).setOnClickListener(mainActivity);
                mainActivity.findViewById(R.id.organizer_button).setOnClickListener(mainActivity);

                AppPreferences appPreferences = PreferenceStore.open(mainActivity.getApplicationContext(), "xml_common");
                OrganizerPreferencesEditor edit = (OrganizerPreferencesEditor) appPreferences.edit();
                // Writes false to the top-screen first-activation key in the shared xml_common
                // preferences, the same file DismissListener uses for the dashboard key.
                edit.putBoolean("common_first_activation_top_key", false);
                edit.commit();
                return;
            }
            case 2: {
                TicketViewHolder ticketViewHolder = (TicketViewHolder) target;
                boolean isChecked = ticketViewHolder.itemCheckBox.isChecked();
                // Flips the box; when the state changes, setChecked also notifies the box's
                // OnCheckedChangeListener if one is set, so any ItemCheckedListener on it runs as
                // for a direct tap.
                ticketViewHolder.itemCheckBox.setChecked(!isChecked);
                return;
            }
            // Any mode other than 0 to 2 treats the target as a Dialog and closes it.
            default:
                ((Dialog) target).dismiss();
        }
    }
}
