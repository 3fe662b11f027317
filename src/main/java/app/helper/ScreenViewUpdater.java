/*
 * Updates widgets of the reception screen directly through the activity. These are the
 * sync-progress banner driven by the shared Counts.INSTANCE.selectedCount, the search area reset,
 * and the filter summary showing the ticket filter and expiration day stored under a preference
 * key. updateFilterViews gets its data from TicketFilterUtil and ExpirationDayUtil, which open the
 * preference file named by that key, so it must be the key the values were saved under. Views are
 * looked up by id on every call, and no state is kept here.
 */
package app.helper;

import app.organizer.Counts;
import app.organizer.EventInfo;
import app.organizer.TicketInfo;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.account2.DateTimeUtils;

import androidx.appcompat.app.AppCompatActivity;

import androidx.appcompat.app.WindowDecorActionBar;

import java.time.ZonedDateTime;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import jp.co.weltalin.android.psmorganizer.R;
import jp.co.weltalin.android.psmorganizer.SingleEntryApplication;

public class ScreenViewUpdater {

    /**
     * Count value meaning no sync in progress; the banner is hidden at this value.
     */
    public static final int SYNC_IDLE = 0;
    private static final Context appContext = SingleEntryApplication.instance.getApplicationContext();

    /**
     * Visibility is changed only when it differs from the target, and the text is refreshed only
     * while the count is non-zero; e.g. a count of 3 shows "3" followed by the nin_sync_do string.
     */
    public static void updateSyncProgress(Activity activity) {
        RelativeLayout parentLayout = activity.findViewById(R.id.partylist_sync_layout);
        Counts counter = Counts.INSTANCE;

        // 同期中の人数があれば、非表示なら表示して人数を出す
        if (counter.selectedCount != SYNC_IDLE) {
            if (parentLayout.getVisibility() == View.GONE)
                parentLayout.setVisibility(View.VISIBLE);
            TextView syncTextView = activity.findViewById(R.id.sync_text);
            syncTextView.setText(counter.selectedCount + activity.getResources().getString(R.string.nin_sync_do));
        } else {
            // 同期中の人数が0なら、表示中のレイアウトを隠す
            if (parentLayout.getVisibility() == View.VISIBLE)
                parentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the banner, then sets the shared counter back to SYNC_IDLE, which every other reader
     * of Counts.INSTANCE then sees, and writes "0" with the same suffix so the text matches when
     * the banner next appears.
     */
    public static void resetSyncProgress(Activity activity) {
        RelativeLayout parentLayout = activity.findViewById(R.id.partylist_sync_layout);

        if (parentLayout.getVisibility() == View.VISIBLE)
            parentLayout.setVisibility(View.GONE);

        Counts counter = Counts.INSTANCE;
        counter.selectedCount = SYNC_IDLE;
        TextView syncTextView = activity.findViewById(R.id.sync_text);
        syncTextView.setText(counter.selectedCount + activity.getResources().getString(R.string.nin_sync_do));
    }

    public static void initSearchViews(AppCompatActivity activity) {
        // Focus moves to the offline-mode text, which takes it away from the search field.
        activity.findViewById(R.id.offline_mode_text).requestFocus();

        // The cast assumes the support action bar is a WindowDecorActionBar; any other type throws
        // ClassCastException.
        WindowDecorActionBar actionBarHolder = (WindowDecorActionBar) activity.getSupportActionBar();

        if (actionBarHolder.q) {
            actionBarHolder.q = false;
            actionBarHolder.g(false);
        }

        // 検索用の隠しレイアウトを再表示
        activity.findViewById(R.id.edit_text_search_hidden_layout2).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.edit_text_search_hidden_layout3).setVisibility(View.VISIBLE);
        // ソート・受付対象レイアウト再表示
        activity.findViewById(R.id.sort_target_layout).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.reception_target_layout).setVisibility(View.VISIBLE);

        // 検索フィールドのレイアウトを元に戻す。
        activity.findViewById(R.id.btn_search_finish).setClickable(false);
        activity.findViewById(R.id.btn_clear_search_text).setClickable(false);

        // 虫眼鏡アイコン
        EditText editText = activity.findViewById(R.id.search_edit_text);
        editText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_search, 0, 0, 0);
    }

    /**
     * With neither a ticket filter nor an expiration day stored, only the add-filter button shows;
     * with either stored, both summary rows show and the missing one reads the placeholder "設定なし".
     */
    public static void updateFilterViews(AppCompatActivity activity, String key, List<EventInfo> eventInfos) {
        // チケットフィルタ・有効期限の表示
        if (!TicketFilterUtil.hasTicketFilter(key)
            && !ExpirationDayUtil.hasExpirationDay(key)) {
            activity.findViewById(R.id.add_filter).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.reception_filter).setVisibility(View.GONE);
            activity.findViewById(R.id.reception_expiration_day).setVisibility(View.GONE);

        } else {
            activity.findViewById(R.id.add_filter).setVisibility(View.GONE);
            activity.findViewById(R.id.reception_filter).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.reception_expiration_day).setVisibility(View.VISIBLE);

            if (TicketFilterUtil.hasTicketFilter(key)) {
                // matchFilterTargets also sets the selected flag on every ticket in eventInfos, so
                // this view update changes those shared ticket objects.
                HashMap<String, TicketInfo> matchedTickets = TicketFilterUtil.matchFilterTargets(key, eventInfos);
                String nameDetail = TicketFilterUtil.joinTicketNames(matchedTickets);

                TextView textTicketFilter = activity.findViewById(R.id.text_ticket_filter);
                textTicketFilter.setText(nameDetail);
            } else {
                TextView textTicketFilter = activity.findViewById(R.id.text_ticket_filter);
                textTicketFilter.setText("設定なし");
            }

            // 使用期限日の表示
            if (ExpirationDayUtil.hasExpirationDay(key)) {
                ZonedDateTime expirationDateTime = ExpirationDayUtil.getExpirationDay(key);
                TextView textExpirationDay = activity.findViewById(R.id.text_expiration_day);
                // The day-of-week text is made first and then put inside the parentheses, e.g.
                // month 4 and day 9 give "year/04/09 (w)", where w is what formatDayOfWeek
                // returned.
                String formattedDate = DateTimeUtils.formatDayOfWeek(expirationDateTime);

                formattedDate = String.format(
                        Locale.JAPAN, "%d/%02d/%02d (%s)",
                        expirationDateTime.getYear(),
                        expirationDateTime.getMonthValue(),
                        expirationDateTime.getDayOfMonth(),
                        formattedDate
                );

                textExpirationDay.setText(formattedDate);
            } else {
                TextView textExpirationDay = activity.findViewById(R.id.text_expiration_day);
                textExpirationDay.setText("設定なし");
            }
        }
    }
}
