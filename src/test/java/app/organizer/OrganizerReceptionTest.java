/*
 * Drives the organizer's reception screen under Robolectric. Each test signs in, opens the
 * activity with an event map in its intent, then clicks rows, bottom bars, tabs, menu items and
 * dialog buttons as a user would. Results arrive asynchronously, so the tests advance by idling
 * the main looper in await until a condition holds. They then assert on the laid-out rows, on
 * Counts.INSTANCE, on the local database's count of unsynced rows and on the per-event offline
 * flag. The user type, queue limit, offline flags and counters outlive a single test, so counters
 * are compared against a value read beforehand and @After resets what the tests change.
 */
package app.organizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import app.api.CheckinTicketRequest;
import app.api.ProgressListener;
import app.helper.FilterSettingUtil;
import app.model.EventType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import jp.co.weltalin.android.psmorganizer.CameraPermissionActivity;
import jp.co.weltalin.android.psmorganizer.ContinuousQRCodeScanActivity;
import jp.co.weltalin.android.psmorganizer.OrganizerReceptionActivity;
import jp.co.weltalin.android.psmorganizer.R;
import jp.co.weltalin.android.psmorganizer.ScanTest;
import jp.co.weltalin.android.psmorganizer.SingleEntryApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import net.httpqueue.RequestQueue;
import storage.PreferenceStore;

/** The organizer's reception against the ticket service, signed in as the stand-in's organizer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SingleEntryApplication.class)
public class OrganizerReceptionTest {
    /** Static state: the next test starts with no user type, the queue's own limit and P2001 online. */
    @After
    public void resetUserType() {
        CameraPermissionActivity.userType = null;
        RequestQueue.maxTasks = 4;
        // Only P2001 needs this: downloadCancelAndUnsyncedPromptOnUpdateAndBack ends with it still
        // offline, while the offline test turns P2002 back online itself.
        FilterSettingUtil.setOfflineModeEnabled("P2001", false);
    }

    /** Signs in through the stand-in sign-in service and keeps the organizer, as the dashboard's sign-in does. */
    static void signIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The shared helper exchanges a code for tokens with client id "cid". The organizer guid
        // is then written directly under the same key that OrganizerSignInTest expects the
        // redirect to write.
        OrganizerSignInTest.signIn(app, "cid");
        PreferenceStore.open(app, "xml_organizer").edit().putString("master_organizer_guid_key", "ORG0001").commit();
    }

    /** The reception of one event, opened as the dashboard opens it. */
    static OrganizerReceptionActivity open(String id, String name, EventType type) {
        // The event's id goes in title and its display name in subtitle. The map, keyed by the
        // same id, is wrapped in EventMap under the extra the activity takes its events from.
        EventInfo event = new EventInfo();
        event.title = id;
        event.subtitle = name;
        event.type = type;
        HashMap<String, EventInfo> events = new HashMap<>();
        events.put(id, event);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrganizerReceptionActivity.class)
                .putExtra("checked_event_info_list_map", new EventMap(events));
        // setup() runs create, start and resume, so the list starts loading before the activity is
        // returned and callers wait for it with await.
        return Robolectric.buildActivity(OrganizerReceptionActivity.class, intent).setup().get();
    }

    /**
     * Polls at most 200 times, idling the main looper and sleeping 25 ms each round, so it waits
     * about five seconds at most. It never fails on timeout; the caller's assertions do. The final
     * idle runs callbacks posted after the condition turned true.
     */
    static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * row is a child index of the RecyclerView, that is a laid-out row, not an adapter position.
     */
    private static String buyer(ViewGroup list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.buyer_name_text)).getText().toString();
    }

    /** Online: the list comes from the service; search narrows it; a checked-in ticket goes to the service, and back. */
    @Test
    public void onlineListCheckinAndCancel() throws Exception {
        signIn();
        OrganizerReceptionActivity reception = open("E1002", "Jazz Night", EventType.SINGLE_SHOT);
        ViewGroup list = reception.findViewById(R.id.participant_recycler_list);
        // E1002 has three participants, so waiting for three children waits until the service's
        // answer is bound into rows.
        await(() -> list.getChildCount() == 3);
        assertEquals(3, list.getChildCount());
        assertEquals("Ken Ito", buyer(list, 0));

        ((EditText) reception.findViewById(R.id.search_edit_text)).setText("Kato");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getChildCount());
        ((EditText) reception.findViewById(R.id.search_edit_text)).setText("nobody");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, reception.findViewById(R.id.empty_list).getVisibility());
        ((EditText) reception.findViewById(R.id.search_edit_text)).setText("A-0002");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Mika Kato", buyer(list, 0));

        // Counts.INSTANCE lives for the whole process, so the check-in is measured against the
        // value read here, not an absolute number.
        int done = Counts.INSTANCE.doneCount;
        // Clicking a row selects it; the bottom bar then checks in the selected rows.
        list.getChildAt(0).performClick();
        reception.findViewById(R.id.checkin_bottom_layout).performClick();
        // The toast marks the service's answer; doneCount and the decide1 sound are checked only
        // after it.
        await(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(done + 1, Counts.INSTANCE.doneCount);
        assertTrue(shadowOf(reception.soundManager.soundPool).wasResourcePlayed(R.raw.decide1));
        // The right tab lists checked-in tickets; with the search text still set, it holds the one
        // row checked in above.
        reception.findViewById(R.id.tab_right).performClick();
        assertEquals(1, list.getChildCount());

        list.getChildAt(0).performClick();
        reception.findViewById(R.id.cancel_bottom_layout).performClick();
        await(() -> ShadowToast.shownToastCount() > 1);
        // Cancelling returns doneCount to its starting value and empties the checked-in tab; a
        // toast count above one marks the cancel's answer.
        assertEquals(done, Counts.INSTANCE.doneCount);
        assertEquals(0, list.getChildCount());
    }

    /** Online bulk check-in over two events where one event's call fails: only the other event's tickets are checked in. */
    @Test
    public void bulkCheckinOverTwoEventsMarksOnlyTheEventThatCheckedIn() throws Exception {
        signIn();
        HashMap<String, EventInfo> events = new HashMap<>();
        // Both single-shot events are opened together, and their rows come back in one list of
        // six, three from each.
        for (String id : new String[] {"E1001", "E1002"}) {
            EventInfo event = new EventInfo();
            event.title = id;
            event.type = EventType.SINGLE_SHOT;
            events.put(id, event);
        }
        OrganizerReceptionActivity reception = Robolectric.buildActivity(OrganizerReceptionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrganizerReceptionActivity.class)
                        .putExtra("checked_event_info_list_map", new EventMap(events))).setup().get();
        ViewGroup list = reception.findViewById(R.id.participant_recycler_list);
        await(() -> list.getChildCount() == 6);
        List<View> rows = new ArrayList<>();
        // Rows are picked by buyer name rather than position, so the test does not depend on how
        // the two events' rows are ordered.
        for (int row = 0; row < list.getChildCount(); row++) {
            if (List.of("Taro Yamada", "Ken Ito", "Mika Kato").contains(buyer(list, row))) {
                rows.add(list.getChildAt(row));
            }
        }
        rows.forEach(View::performClick);
        // Mika is checked in elsewhere meanwhile, so E1002's strict call fails.
        CheckinTicketRequest elsewhere = new CheckinTicketRequest((ProgressListener) null, true);
        elsewhere.addParam("Authorization", "Bearer " + reception.accessToken);
        elsewhere.setCheckinSeed("CSE1002A0002");
        elsewhere.submit();
        await(() -> elsewhere.statusCode != 0);

        // One bulk press covers both events: E1001's part succeeds for Taro Yamada, E1002's part
        // fails for Ken Ito and Mika Kato.
        reception.findViewById(R.id.checkin_bottom_layout).performClick();
        await(() -> ShadowToast.shownToastCount() > 0);
        reception.findViewById(R.id.tab_right).performClick();
        // Yoko Sato was never selected, so she was already checked in. Ken Ito and Mika Kato are
        // absent, Mika even though the other request checked her in on the service. Sorting takes
        // row order out of the comparison.
        assertEquals(List.of("Taro Yamada", "Yoko Sato"), buyers(list).stream().sorted().toList());
    }

    /**
     * Holds the pressed state across the click, as a real touch does, so the toggle's handling
     * sees a user's tap.
     */
    private static void tap(ToggleButton toggle) {
        toggle.setPressed(true);
        toggle.performClick();
        toggle.setPressed(false);
    }

    /**
     * Clicks a button of the most recent alert dialog without idling the looper, so callers idle
     * or await afterwards.
     */
    private static void answer(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
    }

    /**
     * Offline: "設定" downloads the tickets; check-ins (status 2) and cancels (3; an unsynced check-in goes back to 0) stay
     * local until the sync banner or the back key's prompt sends them (check-ins and cancels together); with nothing
     * unsynced the toggle goes back online.
     */
    @Test
    public void offlineCheckinCancelSyncAndBackOnline() throws Exception {
        signIn();
        OrganizerReceptionActivity reception = open("P2002", "Botanical Garden", EventType.PERMANENT);
        ViewGroup list = reception.findViewById(R.id.participant_recycler_list);
        // Waits for sortRestored to go false, which these tests take as the first load being done,
        // before touching the toggle.
        await(() -> !reception.sortRestored);
        tap(reception.findViewById(R.id.offline_togglebutton));
        // Confirming the prompt starts the download; the test takes the offline flag turning on as
        // its end. The dialog's maximum then equals P2002's two participants.
        answer(DialogInterface.BUTTON_POSITIVE);
        await(() -> FilterSettingUtil.isOfflineModeEnabled("P2002"));
        assertEquals(2, reception.progressDialog2.getMax());
        assertEquals(2, list.getChildCount());

        // Both rows are checked in locally (status 2); selectedCount follows the checked-in total,
        // 2 here and 1 after the cancel below.
        list.getChildAt(0).performClick();
        list.getChildAt(1).performClick();
        reception.findViewById(R.id.checkin_bottom_layout).performClick();
        assertEquals(2, Counts.INSTANCE.selectedCount);
        reception.findViewById(R.id.tab_right).performClick();
        list.getChildAt(1).performClick();
        // Cancelling a check-in that was never sent returns that ticket to 0, so nothing about it
        // is left to sync and the checked-in tab keeps one row.
        reception.findViewById(R.id.cancel_bottom_layout).performClick();
        assertEquals(1, Counts.INSTANCE.selectedCount);
        assertEquals(1, list.getChildCount());

        // The banner sends the one unsynced check-in. countCheckedInByEvents counts rows waiting
        // in status 2 or 3, so 0 means everything was sent.
        reception.findViewById(R.id.partylist_sync_layout).performClick();
        await(() -> reception.database.countCheckedInByEvents(reception.eventIds) == 0);
        assertEquals(0, reception.database.countCheckedInByEvents(reception.eventIds));
        // With nothing left to sync, the banner's tap leaves no progress shown.
        reception.findViewById(R.id.partylist_sync_layout).performClick();
        assertEquals(View.INVISIBLE, reception.findViewById(R.id.offline_sync_progressbar).getVisibility());
        // Still on the checked-in tab, its synced row is cancelled (status 3). On the centre tab,
        // now two rows, the second is checked in (status 2), giving the count of 2 below.
        list.getChildAt(0).performClick();
        reception.findViewById(R.id.cancel_bottom_layout).performClick();
        reception.findViewById(R.id.tab_center).performClick();
        assertEquals(2, list.getChildCount());
        list.getChildAt(1).performClick();
        reception.findViewById(R.id.checkin_bottom_layout).performClick();
        assertEquals(2, reception.database.countCheckedInByEvents(reception.eventIds));
        // Key code 4 is KEYCODE_BACK. With unsynced rows it raises the prompt, and はい sends the
        // cancel and the check-in before the activity finishes.
        reception.onKeyDown(4, null);
        answer(DialogInterface.BUTTON_POSITIVE);
        await(() -> reception.database.countCheckedInByEvents(reception.eventIds) == 0);
        assertTrue(reception.isFinishing());
        assertEquals(0, reception.database.countCheckedInByEvents(reception.eventIds));

        // The reopened screen is still offline for P2002. With nothing unsynced the toggle goes
        // online at once, with no prompt, so the flag is already off on the next line.
        OrganizerReceptionActivity again = open("P2002", "Botanical Garden", EventType.PERMANENT);
        tap(again.findViewById(R.id.offline_togglebutton));
        assertFalse(FilterSettingUtil.isOfflineModeEnabled("P2002"));
        again.findViewById(R.id.tab_right).performClick();
        ViewGroup checkedIn = again.findViewById(R.id.participant_recycler_list);
        // One check-in was synced and later cancelled, and another was checked in and sent at
        // back, so the service reports a single checked-in ticket: Kai Abe.
        assertEquals(1, checkedIn.getChildCount());
        assertEquals("Kai Abe", buyer(checkedIn, 0));
    }

    /**
     * Buyer names of the laid-out rows, top to bottom.
     */
    private static List<String> buyers(ViewGroup list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(buyer(list, i));
        }
        return names;
    }

    /** The update menu's はい to the unsynced-data prompt: the data is sent, then the tickets are downloaded anew. */
    private static void updateAndSync(OrganizerReceptionActivity reception) throws Exception {
        // The old dialog is kept so the wait can tell the new download's dialog from it.
        ProgressDialog before = reception.progressDialog2;
        shadowOf(reception).clickMenuItem(R.id.execute_update);
        answer(DialogInterface.BUTTON_POSITIVE);
        // Waits for three things together: a new progress dialog, pendingCount at 3, and
        // sortRestored cleared again after the reload.
        await(() -> reception.progressDialog2 != before && reception.pendingCount == 3 && !reception.sortRestored);
    }

    /**
     * The offline download's 中断 keeps the mode online; the download's progress ends at its participant count. With
     * unsynced data the prompt's いいえ keeps it (the update does nothing, back leaves); reopened, the update's はい sends
     * it, then downloads the tickets once anew, also when both check-ins and cancels (status 2 and 3) were waiting.
     */
    @Test
    public void downloadCancelAndUnsyncedPromptOnUpdateAndBack() throws Exception {
        signIn();
        OrganizerReceptionActivity reception = open("P2001", "City Aquarium", EventType.PERMANENT);
        ToggleButton toggle = reception.findViewById(R.id.offline_togglebutton);
        await(() -> !reception.sortRestored);
        tap(toggle);
        answer(DialogInterface.BUTTON_POSITIVE);
        // Runs main-looper tasks one at a time, at most 100, and stops as soon as pendingCount
        // reaches 1, before the download's later steps run.
        for (int i = 0; i < 100 && reception.pendingCount != 1; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        RequestQueue.maxTasks = 0; // the download's pages wait in the queue
        await(() -> reception.pendingCount == 3);
        // The dialog's negative button cancels the download: the queued pages are dropped, the
        // dialog closes, and the toggle and offline flag both stay off.
        reception.progressDialog2.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(RequestQueue.pendingRequests.isEmpty());
        assertFalse(reception.progressDialog2.isShowing());
        assertFalse(toggle.isChecked());
        assertFalse(FilterSettingUtil.isOfflineModeEnabled("P2001"));

        // With the queue limit back, the second attempt runs to the end, and progress reaches the
        // dialog's maximum.
        RequestQueue.maxTasks = 4;
        tap(toggle);
        answer(DialogInterface.BUTTON_POSITIVE);
        await(() -> FilterSettingUtil.isOfflineModeEnabled("P2001"));
        assertEquals(reception.progressDialog2.getMax(), reception.progressDialog2.getProgress());
        reception.findViewById(R.id.tab_center).performClick();
        ViewGroup list = reception.findViewById(R.id.participant_recycler_list);
        assertEquals("Aya Mori", buyer(list, 0));
        // Aya Mori's check-in stays local (status 2). The update's いいえ leaves it unsent and starts
        // no download, so no dialog shows and the screen stays open.
        list.getChildAt(0).performClick();
        reception.findViewById(R.id.checkin_bottom_layout).performClick();
        shadowOf(reception).clickMenuItem(R.id.execute_update);
        answer(DialogInterface.BUTTON_NEGATIVE);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(reception.isFinishing());
        assertFalse(reception.progressDialog2.isShowing());
        // Back with いいえ still finishes the screen but keeps the unsynced row, as the count of 1
        // shows.
        reception.onKeyDown(4, null);
        answer(DialogInterface.BUTTON_NEGATIVE);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(reception.isFinishing());
        assertEquals(1, reception.database.countCheckedInByEvents(reception.eventIds));

        OrganizerReceptionActivity again = open("P2001", "City Aquarium", EventType.PERMANENT);
        // The reopened screen still holds the row left behind; はい sends it and downloads anew,
        // after which Aya Mori is in the checked-in tab.
        updateAndSync(again);
        assertTrue(shadowOf(again.soundManager.soundPool).wasResourcePlayed(R.raw.decide12));
        ViewGroup rows = again.findViewById(R.id.participant_recycler_list);
        again.findViewById(R.id.tab_right).performClick();
        assertEquals("Aya Mori", buyer(rows, 0));
        rows.getChildAt(0).performClick();
        again.findViewById(R.id.cancel_bottom_layout).performClick();
        // checked in again, Aya's unsent cancel is undone (status 1); Dai's check-in waits (2)
        again.findViewById(R.id.tab_center).performClick();
        assertEquals("Dai Ono", buyer(rows, 1));
        rows.getChildAt(0).performClick();
        rows.getChildAt(1).performClick();
        again.findViewById(R.id.checkin_bottom_layout).performClick();
        assertEquals(1, again.database.countCheckedInByEvents(again.eventIds));
        again.findViewById(R.id.tab_right).performClick();
        // Cancelling Aya, the checked-in tab's first row, puts her at status 3 beside Dai's 2, so
        // both kinds wait for the same update.
        rows.getChildAt(0).performClick();
        again.findViewById(R.id.cancel_bottom_layout).performClick();
        assertEquals(2, again.database.countCheckedInByEvents(again.eventIds));
        // The second update sends the cancel and the check-in together, then downloads once; no
        // dialog is left showing, Dai is checked in and Aya is not.
        updateAndSync(again);
        assertEquals(0, again.database.countCheckedInByEvents(again.eventIds));
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        again.findViewById(R.id.tab_right).performClick();
        assertTrue(buyers(rows).contains("Dai Ono"));
        assertFalse(buyers(rows).contains("Aya Mori"));
    }

    /** The organizer's scanner, opened from reception, checks a read ticket in with the organizer's token. */
    @Test
    public void scannedTicketIsCheckedInOnline() throws Exception {
        signIn();
        OrganizerReceptionActivity reception = open("P2001", "City Aquarium", EventType.PERMANENT);
        await(() -> !reception.sortRestored);
        // With CAMERA granted, the scan button starts the scanner activity, and its intent is
        // taken from the started-activity queue.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA");
        reception.findViewById(R.id.checkin_qr_scan).performClick();
        Intent scan = shadowOf(reception).getNextStartedActivity();
        // The QR image, built from a P2001 check-in seed, is handed to the scanner through this
        // system property.
        System.setProperty("scan.image", ScanTest.qrImage("CSP2001T20001"));
        int done = Counts.INSTANCE.doneCount;
        // Building the scanner from the reception's intent starts the scan. It checks the ticket
        // in with the organizer's token, and the toast marks the answer.
        Robolectric.buildActivity(ContinuousQRCodeScanActivity.class, scan).setup();
        await(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(done + 1, Counts.INSTANCE.doneCount);
    }
}
