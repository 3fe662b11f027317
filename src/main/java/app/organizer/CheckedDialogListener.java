/*
 * Dialog button handler that forces a compound button into a fixed checked state when pressed; the
 * `which` argument is ignored, so every dialog button it is attached to has the same effect.
 */
package app.organizer;

import android.content.DialogInterface;
import android.widget.CompoundButton;

/**
 * タイトル：チェック式ダイアログリスナー
 * 概要：ダイアログのボタン押下時にチェックの状態を設定する
 */
public final class CheckedDialogListener implements DialogInterface.OnClickListener {
    public final CompoundButton button;
    /**
     * Zero means uncheck; every other value means check.
     */
    public final int mode;

    /**
     * CheckedDialogListenerのコンストラクタ
     * @param button コンポーネント
     * @param mode モード
     */
    public CheckedDialogListener(CompoundButton button, int mode) {
        this.mode = mode;
        this.button = button;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (mode == 0) {
            button.setChecked(false);
        } else {
            button.setChecked(true);
        }
    }
}
