/*
 * Handles taps on an event row, keeping the row position and a mode fixed at construction. Mode 0
 * asks for an assistant QR code keyed by the event's title. If the SDK token has expired, it first
 * stores the title on the activity and starts an async token refresh. Otherwise it issues the
 * request at once with the current access token. Mode 1 and any other mode open a single reception
 * for the row through the adapter.
 */
package app.organizer;

import android.view.View;

import requests.RequestFactory;
import jp.co.weltalin.android.psmorganizer.OrganizerDashboardActivity;

public final class EventItemClickListener implements View.OnClickListener {
    public final int mode;
    public final OrganizerDashboardActivity.EventListAdapter adapter;
    public final int position;

    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                OrganizerDashboardActivity.EventListAdapter adapter=this.adapter;
                int pos=position;
                if (!((OrganizerDashboardActivity) adapter.getContext()).isLoggedIn()) {
                    OrganizerDashboardActivity activity=(OrganizerDashboardActivity) adapter.getContext();
                    String title=activity.events.get(pos).title;
                    // The title is parked on the activity so it outlives this call; the refresh
                    // reports success to messageHandler3 as code 2 with arg1 14. Passing true
                    // makes a failed refresh show a toast.
                    activity.assistantQrGuid=title;
                    activity.refreshTokenAsync(activity.messageHandler3,14,true);
                } else {
                    OrganizerDashboardActivity activity=(OrganizerDashboardActivity) adapter.getContext();
                    activity.qrRequest=RequestFactory.requestAssistantQrCode(activity, activity.accessToken, activity.events.get(pos).title);
                }
            }
            return;
            case 1: { adapter.openSingleReception(position); } return;
        }
        // Reached only for modes other than 0 and 1, with the same effect as mode 1.
        adapter.openSingleReception(position);
    }

    /**
     * pos indexes both the adapter's rows and activity.events.
     */
    public EventItemClickListener(OrganizerDashboardActivity.EventListAdapter adapter, int pos, int mode) {
        this.mode=mode;
        this.adapter=adapter;
        position=pos;
    }
}
