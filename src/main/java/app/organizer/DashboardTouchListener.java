/*
 * Touch listener that swallows every touch on the view it is attached to, shared through two
 * preset instances for the search and dashboard screens.
 */
package app.organizer;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import app.database.TicketRepository;
import jp.co.weltalin.android.psmorganizer.AssistantDashboardActivity;
import jp.co.weltalin.android.psmorganizer.OrganizerDashboardActivity;

/**
 * タイトル：DashboardTouchListener
 * 概要：ダッシュボードにて画面タッチ時の処理（タッチを消費する）
 */
public final class DashboardTouchListener implements View.OnTouchListener {

    public static final DashboardTouchListener SEARCH_TOUCH = new DashboardTouchListener(0);
    public static final DashboardTouchListener DASHBOARD_TOUCH = new DashboardTouchListener(1);
    /**
     * Zero selects the search variant and any other value the dashboard variant; both end the same
     * way.
     */
    public final int mode;

    /**
     * DashboardTouchListenerのコンストラクタ
     * @param mode モード
     */
    public DashboardTouchListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Both branches return true, which marks the event as handled, so the view's own click and
        // scroll handling never sees it.
        switch (mode) {
            case 0: {
                TicketRepository repository = AssistantDashboardActivity.sessionManager;
                return true;
            }
            default: {
                Context context = OrganizerDashboardActivity.appContext2;
                return true;
            }
        }
    }
}
