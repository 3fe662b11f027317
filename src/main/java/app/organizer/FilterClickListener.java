/*
 * Button handler for the reception filter dialogs that edits the filter state held by
 * ReceptionFilterActivity and its labels. Mode 0 resets both the expiration day and the ticket
 * filter, mode 1 resets only the expiration day, and any other mode copies the selection flags in
 * activity.ticketItems into activity.selectedTickets and shows the joined ticket names.
 */
package app.organizer;

import android.content.DialogInterface;
import android.widget.TextView;

import java.util.Iterator;

import app.preferences.AppPreferences;
import app.preferences.OrganizerPreferencesEditor;
import storage.PreferenceStore;
import jp.co.weltalin.android.psmorganizer.R;
import jp.co.weltalin.android.psmorganizer.ReceptionFilterActivity;
import app.helper.ExpirationDayUtil;
import app.helper.TicketFilterUtil;

/**
 * タイトル：FilterClickListener
 * 概要： フィルター設定ダイアログのボタン押下時の処理
 */
public final class FilterClickListener implements DialogInterface.OnClickListener {

    public final ReceptionFilterActivity activity;
    public final int mode;

    /**
     * filterClickListenerのコンストラクタ
     * @param activity Activity
     * @param mode モード
     */
    public FilterClickListener(ReceptionFilterActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ReceptionFilterActivity activity;
        switch (mode) {
            case 0: {
                activity = this.activity;
                ExpirationDayUtil.clearExpirationDay(activity.userKey);
                ((TextView) activity.findViewById(R.id.text_filter_expiration_day)).setText("設定なし");
                String str = activity.userKey;

                // The ticket filter is kept in a preference file named after the user key, so
                // removing ticket_filter_target there resets only this user's saved selection.
                AppPreferences appPreferences = PreferenceStore.open(TicketFilterUtil.appContext, str);
                OrganizerPreferencesEditor edit = (OrganizerPreferencesEditor) appPreferences.edit();
                edit.remove("ticket_filter_target").commit();
                ((TextView) activity.findViewById(R.id.text_filter_ticket)).setText("設定なし");
                // Clearing the in-memory map keeps it in line with the removed preference.
                activity.selectedTickets.clear();
                return;
            }
            case 1: {
                activity = this.activity;
                ExpirationDayUtil.clearExpirationDay(activity.userKey);
                ((TextView) activity.findViewById(R.id.text_filter_expiration_day)).setText("設定なし");
                return;
            }
            default: {

                activity = this.activity;
                Iterator<TicketInfo> ticketIterator = activity.ticketItems.iterator();

                // The outer loop runs once: the inner loop walks every ticket, and the return
                // follows it.
                while (true) {
                    while (ticketIterator.hasNext()) {
                        TicketInfo info = ticketIterator.next();
                        // Selected tickets are put and unselected ones removed under the same
                        // filterKeyOf key, so tickets sharing a key end in the state of the last
                        // one seen, and entries whose key matches no listed ticket stay in the
                        // map.
                        if (!info.selected) {
                            activity.selectedTickets.remove(TicketFilterUtil.filterKeyOf(info));
                        } else {
                            activity.selectedTickets.put(TicketFilterUtil.filterKeyOf(info), info);
                        }
                    }

                    ((TextView) activity.findViewById(R.id.text_filter_ticket)).setText(TicketFilterUtil.joinTicketNames(activity.selectedTickets));
                    return;
                }
            }
        }
    }
}
