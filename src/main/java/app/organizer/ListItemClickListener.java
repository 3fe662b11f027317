/*
 * Item-click listener shared by two screens, with the owner's role chosen by mode. In mode 0 the
 * tapped row is the event list footer: it swaps the footer text for a spinner and requests the
 * next page of 10 events. In any other mode it flips the ticket filter checkbox of the tapped row
 * and keeps the matching ticket item's selected flag in step.
 */
package app.organizer;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import requests.RequestFactory;
import jp.co.weltalin.android.psmorganizer.CameraPermissionActivity;
import jp.co.weltalin.android.psmorganizer.OrganizerDashboardActivity;
import jp.co.weltalin.android.psmorganizer.R;
import jp.co.weltalin.android.psmorganizer.ReceptionFilterActivity;

public final class ListItemClickListener implements AdapterView.OnItemClickListener {
    public final Object owner;
    public final int mode;

    /**
     * Despite the parameter type, owner must be an OrganizerDashboardActivity for mode 0 and a
     * ReceptionFilterActivity for any other mode, or the casts in onItemClick throw
     * ClassCastException.
     */
    public ListItemClickListener(CameraPermissionActivity activity, int mode) {
        this.mode=mode;
        owner=activity;
    }

    public final void onItemClick(AdapterView parent, View view, int pos, long id) {
        switch (mode) {
            case 0: {
                OrganizerDashboardActivity dashboardActivity = (OrganizerDashboardActivity) owner;
                // loadingMore blocks a second page request while one is pending; nothing here
                // clears it again.
                if (!dashboardActivity.loadingMore) {
                    dashboardActivity.loadingMore = true;
                    ((TextView) view.findViewById(R.id.eventlist_footer_text)).setVisibility(View.GONE);
                    ((ProgressBar) view.findViewById(R.id.eventlist_footer_progress)).setVisibility(View.VISIBLE);
                    // The tapped footer row is kept on the activity while it shows the spinner
                    // instead of the text.
                    dashboardActivity.loadMoreView = view;
                    // Both counters step by the page size of 10; for example, from pageStart 10 a
                    // tap requests 10 events starting at 20.
                    dashboardActivity.loadedCount += 10;
                    dashboardActivity.pageStart += 10;
                    dashboardActivity.eventListRequest = RequestFactory.requestEventList(dashboardActivity, dashboardActivity.masterOrganizerGuid, dashboardActivity.permanentMode, dashboardActivity.pageStart, 10);
                }
            } return;
            default: {
                ReceptionFilterActivity filterActivity = (ReceptionFilterActivity) owner;
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox_ticket_filter);
                // selected is set from the box's state before the toggle, so it ends equal to the
                // new checked value; an unchecked box gives selected true and then becomes
                // checked.
                filterActivity.ticketItems.get(pos).selected = !checkBox.isChecked();
                checkBox.setChecked(!checkBox.isChecked());
            }
        }
    }
}
