package app.organizer;

import android.view.View;

import app.acookie.ApiRequests;
import jp.co.weltalin.android.psmorganizer.OrganizerDashboardActivity;

/**
 * Mode 0 requests the QR code for an event. Mode 1 and any other value open its detail.
 */
public final class EventItemClickListener implements View.OnClickListener {
    public final int mode;
    public final OrganizerDashboardActivity.EventListAdapter adapter;
    public final int position;

    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                OrganizerDashboardActivity.EventListAdapter adapter=this.adapter;
                int pos=position;
                // With an expired token, the event title is kept in assistantQrGuid and a refresh
                // starts. The result goes to messageHandler3 with source 14.
                if (!adapter.dashboard.isLoggedIn()) {
                    OrganizerDashboardActivity activity=adapter.dashboard;
                    String title=adapter.dashboard.events.get(pos).title;
                    activity.assistantQrGuid=title;
                    adapter.dashboard.refreshTokenAsync(adapter.dashboard.messageHandler3,14,true);
                } else {
                    OrganizerDashboardActivity activity=adapter.dashboard;
                    // The event title is sent as the QR request key.
                    activity.qrRequest=ApiRequests.requestQrCode(activity, activity.accessToken, activity.events.get(pos).title);
                }
            }
            return;
            case 1: { adapter.openEventDetail(position); } return;
        }
        adapter.openEventDetail(position);
    }

    public EventItemClickListener(OrganizerDashboardActivity.EventListAdapter adapter, int pos, int mode) {
        this.mode=mode;
        this.adapter=adapter;
        position=pos;
    }
}
