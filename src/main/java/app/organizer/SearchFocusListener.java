/*
 * Focus handler for the reception search field: losing focus hides the soft keyboard, and gaining
 * it switches the screen into search mode by hiding the sort, target and two hidden-layout
 * sections, enabling the finish and clear buttons, putting a back arrow at the start of the field
 * and setting exitArmed.
 */
package app.organizer;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.WindowDecorActionBar;
import jp.co.weltalin.android.psmorganizer.R;
import app.helper.ScreenViewUpdater;

/**
 * タイトル：SearchFocusListener
 * 概要：フォーカスを得ているか、失っているかでキーボード、アクションバー、検索関連ビューの表示等々の制御
 */
public final class SearchFocusListener implements View.OnFocusChangeListener {
    public final ReceptionActivity activity;

    /**
     * SearchFocusListenerのコンストラクタ
     * @param activity ReceptionActivity
     */
    public SearchFocusListener(ReceptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View view, boolean isFocused) {
        ReceptionActivity activity = this.activity;
        if (!isFocused) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(view.getWindowToken(), 0);
            // The focus-loss path only closes the keyboard; it does not restore the views hidden
            // when focus is gained.
            return;
        }

        final int syncIdle;
        syncIdle = ScreenViewUpdater.SYNC_IDLE;
        // The support action bar is cast to WindowDecorActionBar, so it must be that
        // implementation or this throws.
        WindowDecorActionBar holder =
                (WindowDecorActionBar) activity.getSupportActionBar();
        // g(false) runs only while q is false, and q is set before the call.
        if (!holder.q) {
            holder.q = true;
            holder.g(false);
        }
        activity.findViewById(R.id.edit_text_search_hidden_layout2).setVisibility(View.GONE);
        activity.findViewById(R.id.edit_text_search_hidden_layout3).setVisibility(View.GONE);
        activity.findViewById(R.id.sort_target_layout).setVisibility(View.GONE);
        activity.findViewById(R.id.reception_target_layout).setVisibility(View.GONE);
        activity.findViewById(R.id.btn_search_finish).setClickable(true);
        activity.findViewById(R.id.btn_clear_search_text).setClickable(true);
        ((EditText) activity.findViewById(R.id.search_edit_text))
                .setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_back_primary, 0, 0, 0);
        activity.exitArmed = true;
    }
}
