/*
 * Dismiss handler with three shared presets: the two reception presets cancel every queued network
 * request when their dialog closes, and the dashboard preset writes false to the dashboard
 * first-activation key in the common preferences.
 */
package app.organizer;

import android.content.DialogInterface;

import app.preferences.AppPreferences;
import app.preferences.OrganizerPreferencesEditor;
import storage.PreferenceStore;
import jp.co.weltalin.android.psmorganizer.AssistantReceptionActivity;
import jp.co.weltalin.android.psmorganizer.OrganizerReceptionActivity;
import net.httpqueue.RequestQueue;
import app.helper.FilterSettingUtil;

/**
 * タイトル：ダイアログが閉じたときの監視リスナー
 * 概要： Dialogが閉じられた際の通信キャンセル、初回起動フラグの更新
 */
public final class DismissListener implements DialogInterface.OnDismissListener {

    public static final
    DismissListener ASSISTANT_RECEPTION = new DismissListener(0);
    public static final
    DismissListener ORGANIZER_RECEPTION = new DismissListener(1);
    public static final
    DismissListener DASHBOARD = new DismissListener(2);
    public final int mode;

    /**
     * DismissListenerのコンストラクタ
     * @param mode モード
     */
    public DismissListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        switch (mode) {
            case 0:
                int none = AssistantReceptionActivity.STATE_NONE;
                // The queue is one static shared instance, so this cancels requests started from
                // any screen, not only this dialog's.
                RequestQueue.instance.cancelAll();
                return;
            case 1:
                int defaultArg = OrganizerReceptionActivity.DEFAULT_ARG;
                RequestQueue.instance.cancelAll();
                return;
            default:
                // The context comes from FilterSettingUtil.appContext rather than from the dialog,
                // so that static must already hold a context when the dashboard dialog closes.
                AppPreferences appPreferences = PreferenceStore.open(FilterSettingUtil.appContext, "xml_common");
                OrganizerPreferencesEditor edit = (OrganizerPreferencesEditor) appPreferences.edit();
                edit.putBoolean("common_first_activation_dashboard_key", false).commit();
        }
    }
}
