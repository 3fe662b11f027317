/*
 * Dialog button handler shared through four preset instances by mode; only the FILTER_DISMISS
 * preset, mode 2, acts on the dialog, closing it.
 */
package app.organizer;

import android.content.DialogInterface;

import jp.co.weltalin.android.psmorganizer.ReceptionFilterActivity;

/**
 * タイトル：フィルターダイアログのクリックリスナー
 */
public final class FilterDialogClickListener implements DialogInterface.OnClickListener {

    public static final FilterDialogClickListener FILTER_FIRST = new FilterDialogClickListener(0);
    public static final FilterDialogClickListener FILTER_SECOND = new FilterDialogClickListener(1);
    public static final FilterDialogClickListener FILTER_DISMISS = new FilterDialogClickListener(2);
    public static final FilterDialogClickListener FILTER_NONE = new FilterDialogClickListener(3);
    /**
     * Indexes the preset: 0 first, 1 second, 2 dismiss, 3 none; any unknown value behaves like 3.
     */
    public final int mode;

    /**
     * FilterDialogClickListenerのコンストラクタ
     * @param mode モード
     */
    public FilterDialogClickListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Modes 0, 1 and 3 return without touching the dialog or any view, so buttons using those
        // presets rely on whatever the dialog does by itself after a click.
        switch (mode) {
            case 0: {
                int defaultValue = ReceptionFilterActivity.defaultValue;
                return;
            }
            case 1: {
                int defaultValue = ReceptionFilterActivity.defaultValue;
                return;
            }
            case 2: {
                dialog.dismiss();
                return;
            }
            default:
        }
    }
}
