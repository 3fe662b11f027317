/*
 * Dialog button handler that acts on a ReceptionActivity: mode 0 switches the activity to the tab
 * given by value, and any other mode closes the activity when value is 1.
 */
package app.organizer;

import android.content.DialogInterface;

/**
 * タイトル： ダイアログボタンリスナー
 * 概要： ダイアログにおけるボタン押下時の処理
 */
public final class DialogButtonListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final ReceptionActivity owner;
    public final int value;

    /**
     * DialogButtonListenerのコンストラクタ
     * @param owner 所有者
     * @param value 値
     * @param mode モード
     */
    public DialogButtonListener(ReceptionActivity owner, int value, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.value = value;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                owner.onTabSelected(value);
                return;
            default:
                // Any value other than 1 makes the button a no-op in this mode.
                if (value == 1) {
                    owner.finish();
                }
                return;
        }
    }
}
