/*
 * Touch listener that hides the soft keyboard of a ReceptionActivity when a finger drags or lifts
 * on the view, without taking the touch away from the view.
 */
package app.organizer;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * タイトル：キーボードを隠すリスナー
 * 概要：ユーザーが選択したときにキーボードを隠す処理
 */
public final class HideKeyboardTouchListener implements View.OnTouchListener {

    public final ReceptionActivity activity;

    /**
     * HideKeyboardTouchListenerのコンストラクタ
     * @param activity ReceptionActivity
     */
    public HideKeyboardTouchListener(ReceptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        ReceptionActivity activity = this.activity;
        int eventAction = event.getAction();
        // ACTION_DOWN alone does not hide it, so the keyboard closes only once the gesture moves
        // or ends.
        if (eventAction == MotionEvent.ACTION_UP
                ||
                eventAction == MotionEvent.ACTION_MOVE) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
            // Both paths return false and leave the event unconsumed, so scrolling and clicks on
            // the view still work.
            return false;
        }

        return false;
    }
}
