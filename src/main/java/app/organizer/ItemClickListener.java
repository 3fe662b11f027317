/*
 * Click handler that opens the event at a fixed index through the assistant dashboard's
 * EventListAdapter; both modes do the same.
 */
package app.organizer;

import android.view.View;

import jp.co.weltalin.android.psmorganizer.AssistantDashboardActivity;

public final class ItemClickListener implements View.OnClickListener {
    public final AssistantDashboardActivity.EventListAdapter listener;
    /**
     * Captured at construction, so the listener must be rebuilt when list positions change, or it
     * opens the wrong event.
     */
    public final int index;
    public final int mode;

    /**
     * ItemClickListenerのコンストラクタ
     * @param listener リスナー
     * @param index インデックス
     * @param mode モード
     */
    public ItemClickListener(
            AssistantDashboardActivity.EventListAdapter listener,
            int index,
            int mode) {
        this.mode = mode;
        this.listener = listener;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                listener.openEvent(index);
                return;
            }
            default: {
                listener.openEvent(index);
                return;
            }
        }
    }
}
