package app.organizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import app.helper.FilterSettingUtil;
import app.model.EventType;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import jp.co.weltalin.android.psmorganizer.CameraPermissionActivity;
import jp.co.weltalin.android.psmorganizer.ContinuousQRCodeScanActivity;
import jp.co.weltalin.android.psmorganizer.OrganizerReceptionActivity;
import jp.co.weltalin.android.psmorganizer.R;
import jp.co.weltalin.android.psmorganizer.SingleEntryApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import storage.PreferenceStore;

/** The organizer's reception against the ticket service, signed in as the stand-in's organizer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SingleEntryApplication.class)
public class OrganizerReceptionTest {
    @After
    public void resetUserType() {
        CameraPermissionActivity.userType = null;
    }

    /** Signs in through the stand-in sign-in service and keeps the organizer, as the dashboard's sign-in does. */
    static void signIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        OrganizerSignInTest.signIn(app, "cid");
        PreferenceStore.open(app, "xml_organizer").edit().putString("master_organizer_guid_key", "ORG0001").commit();
    }

    /** The reception of one event, opened as the dashboard opens it. */
    static OrganizerReceptionActivity open(String id, String name, EventType type) {
        EventInfo event = new EventInfo();
        event.title = id;
        event.subtitle = name;
        event.type = type;
        HashMap<String, EventInfo> events = new HashMap<>();
        events.put(id, event);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrganizerReceptionActivity.class)
                .putExtra("checked_event_info_list_map", new EventMap(events));
        return Robolectric.buildActivity(OrganizerReceptionActivity.class, intent).setup().get();
    }

    static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String buyer(ViewGroup list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.buyer_name_text)).getText().toString();
    }

    /** Online: the list comes from the service; search narrows it; a checked-in ticket goes to the service, and back. */
    @Test
    public void onlineListCheckinAndCancel() throws Exception {
        signIn();
        OrganizerReceptionActivity reception = open("E1002", "Jazz Night", EventType.SINGLE_SHOT);
        ViewGroup list = reception.findViewById(R.id.participant_recycler_list);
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

        int done = Counts.INSTANCE.doneCount;
        list.getChildAt(0).performClick();
        reception.findViewById(R.id.checkin_bottom_layout).performClick();
        await(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(done + 1, Counts.INSTANCE.doneCount);
        reception.findViewById(R.id.tab_right).performClick();
        assertEquals(1, list.getChildCount());

        list.getChildAt(0).performClick();
        reception.findViewById(R.id.cancel_bottom_layout).performClick();
        await(() -> ShadowToast.shownToastCount() > 1);
        assertEquals(done, Counts.INSTANCE.doneCount);
        assertEquals(0, list.getChildCount());
    }

    private static void tap(ToggleButton toggle) {
        toggle.setPressed(true);
        toggle.performClick();
        toggle.setPressed(false);
    }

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
        await(() -> !reception.sortRestored);
        tap(reception.findViewById(R.id.offline_togglebutton));
        answer(DialogInterface.BUTTON_POSITIVE);
        await(() -> FilterSettingUtil.isOfflineModeEnabled("P2002"));
        assertEquals(2, reception.progressDialog2.getMax());
        assertEquals(2, list.getChildCount());

        list.getChildAt(0).performClick();
        list.getChildAt(1).performClick();
        reception.findViewById(R.id.checkin_bottom_layout).performClick();
        assertEquals(2, Counts.INSTANCE.selectedCount);
        reception.findViewById(R.id.tab_right).performClick();
        list.getChildAt(1).performClick();
        reception.findViewById(R.id.cancel_bottom_layout).performClick();
        assertEquals(1, Counts.INSTANCE.selectedCount);
        assertEquals(1, list.getChildCount());

        reception.findViewById(R.id.partylist_sync_layout).performClick();
        await(() -> reception.database.countCheckedInByEvents(reception.eventIds) == 0);
        assertEquals(0, reception.database.countCheckedInByEvents(reception.eventIds));
        list.getChildAt(0).performClick();
        reception.findViewById(R.id.cancel_bottom_layout).performClick();
        reception.findViewById(R.id.tab_center).performClick();
        assertEquals(2, list.getChildCount());
        list.getChildAt(1).performClick();
        reception.findViewById(R.id.checkin_bottom_layout).performClick();
        assertEquals(2, reception.database.countCheckedInByEvents(reception.eventIds));
        reception.onKeyDown(4, null);
        answer(DialogInterface.BUTTON_POSITIVE);
        await(() -> reception.database.countCheckedInByEvents(reception.eventIds) == 0);
        assertTrue(reception.isFinishing());
        assertEquals(0, reception.database.countCheckedInByEvents(reception.eventIds));

        OrganizerReceptionActivity again = open("P2002", "Botanical Garden", EventType.PERMANENT);
        tap(again.findViewById(R.id.offline_togglebutton));
        assertFalse(FilterSettingUtil.isOfflineModeEnabled("P2002"));
        again.findViewById(R.id.tab_right).performClick();
        ViewGroup checkedIn = again.findViewById(R.id.participant_recycler_list);
        assertEquals(1, checkedIn.getChildCount());
        assertEquals("Kai Abe", buyer(checkedIn, 0));
    }

    /** The organizer's scanner, opened from reception, checks a read ticket in with the organizer's token. */
    @Test
    public void scannedTicketIsCheckedInOnline() throws Exception {
        signIn();
        OrganizerReceptionActivity reception = open("P2001", "City Aquarium", EventType.PERMANENT);
        await(() -> !reception.sortRestored);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA");
        reception.findViewById(R.id.checkin_qr_scan).performClick();
        Intent scan = shadowOf(reception).getNextStartedActivity();
        System.setProperty("scan.image", qrImage("CSP2001T20001"));
        int done = Counts.INSTANCE.doneCount;
        Robolectric.buildActivity(ContinuousQRCodeScanActivity.class, scan).setup();
        await(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(done + 1, Counts.INSTANCE.doneCount);
    }

    private static String qrImage(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xffffff);
            }
        }
        File file = File.createTempFile("scan", ".png");
        ImageIO.write(image, "png", file);
        return file.getPath();
    }
}
