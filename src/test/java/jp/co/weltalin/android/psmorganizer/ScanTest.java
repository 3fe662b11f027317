package jp.co.weltalin.android.psmorganizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.provider.Settings;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.api.OrganizerDbHelper;
import app.database.TicketRepository;
import app.helper.FilterSettingUtil;
import app.mode.AppMode;
import app.organizer.Counts;
import app.organizer.EventInfo;
import app.organizer.EventMap;
import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
@Config(application = SingleEntryApplication.class)
public class ScanTest {

    /**
     * Assistant mode from the mode selection: past the first-run intro, the camera refused once gives one toast, refused for good one
     * dialog that opens the app's settings; granted, with no saved code the
     * scanner opens; an unknown code gives the error toast, AC1001 opens its dashboard. With that code saved, the
     * prompt's はい reopens its dashboard and いいえ scans anew.
     */
    @Test
    public void assistantButtonScansTheCodeAndOpensTheDashboard() throws Exception {
        StandInServers.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The loop body is empty because each call pops one queued intent. This drains whatever
        // start-up launched, so later calls only see what the taps start.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens the start opens on its own (a sign-in token migration left by other tests)
        }
        main.findViewById(R.id.topImage).performClick();
        main.findViewById(R.id.topImage2).performClick();
        // With a rationale to show, a denial counts as refused once: one toast and no started
        // screen are expected.
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        main.findViewById(R.id.assistant_button).performClick();
        // Baselines for the running totals, so the asserts check an increase of exactly one.
        int toasts = ShadowToast.shownToastCount(), dialogs = ShadowDialog.getShownDialogs().size();
        answerCameraRequest(main, PackageManager.PERMISSION_DENIED);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("アシスタントモードを利用するためにはカメラへのアクセスが必要です", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        // Without a rationale the denial counts as refused for good. A dialog appears instead of a
        // toast, and its positive button opens the app's details settings.
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        main.findViewById(R.id.assistant_button).performClick();
        answerCameraRequest(main, PackageManager.PERMISSION_DENIED);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        AlertDialog settings = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("カメラへのアクセスが許可されていません。アプリの設定画面で許可してください。", shadowOf(settings).getMessage().toString());
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        main.findViewById(R.id.assistant_button).performClick();
        // The grant is made in the shadow application before the answer, so later permission
        // checks also see the camera as allowed.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        answerCameraRequest(main, PackageManager.PERMISSION_GRANTED);
        // An unknown code starts no screen. The error toast ends the polling in scan, which
        // returns null.
        assertNull(scan(main, "AC9999"));
        assertEquals("ネットワークの接続を確認、または正しいアシスタントコードを読み取ってください。", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.assistant_button).performClick();
        Intent next = scan(main, "AC1001");
        assertEquals(AssistantDashboardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("AC1001", next.getStringExtra("assistant_codes"));
        // AC1001 is now saved, so the tap prompts instead of opening the scanner. The positive
        // button reopens that code's dashboard and the negative one opens the scanner.
        main.findViewById(R.id.assistant_button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("AC1001", shadowOf(main).getNextStartedActivity().getStringExtra("assistant_codes"));
        main.findViewById(R.id.assistant_button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(QRCodeScanActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Pops the started intent that stands for the system's permission dialog. It then calls
     * onRequestPermissionsResult directly with the activity's own request code and the single
     * given answer.
     */
    private static void answerCameraRequest(MainActivity main, int answer) {
        ShadowActivity.PermissionsRequest ask = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, ask.requestedPermissions[0]);
        shadowOf(main).getNextStartedActivity(); // the system's permission dialog
        main.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[] {answer});
    }

    /** Reads the code in the scanner the main screen opened; returns the screen it starts then, if any. */
    private static Intent scan(MainActivity main, String code) throws Exception {
        int toasts = ShadowToast.shownToastCount();
        scan((Activity) main, code);
        Intent next = null;
        // Up to 200 rounds of idle plus 25 ms, about five seconds. Polling stops at the first
        // started screen or the first new toast, so a toast with no screen leaves next null.
        for (int i = 0; i < 200 && next == null && ShadowToast.shownToastCount() == toasts; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
            next = shadowOf(main).getNextStartedActivity();
        }
        return next;
    }

    /** Reads the code in the scanner that the screen started last and hands the scanner's result back to the screen. */
    static void scan(Activity screen, String code) throws Exception {
        // Set before the scanner is built, so it finds this image when it starts.
        System.setProperty("scan.image", qrImage(code));
        Intent scan = shadowOf(screen).getNextStartedActivity();
        assertEquals(QRCodeScanActivity.class.getName(), scan.getComponent().getClassName());
        QRCodeScanActivity scanner = Robolectric.buildActivity(QRCodeScanActivity.class, scan).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // One idle is expected to be enough for the scanner to decode the image and finish.
        assertTrue(scanner.isFinishing());
        // The result is delivered against the same intent the screen started, so the screen's
        // result handler receives the scanner's code.
        shadowOf(screen).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }

    /** Offline, each ticket code read checks its ticket in locally; a ticket read twice counts once. */
    @Test
    public void continuousScanChecksInEachTicketOffline() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Two unchecked tickets (status 0, checkin_time 0) for event E1 are written straight into
        // the organizer table. Their checkin_seed values are what the scanned codes carry.
        SQLiteDatabase db = new OrganizerDbHelper(app).getWritableDatabase();
        for (String[] ticket : new String[][] {{"A-0001", "Aya Mori", "SEED1"}, {"A-0002", "Dai Ono", "SEED2"}}) {
            db.execSQL("INSERT INTO multi_organizer_tb (event_id, ticket_serial_number, buyer_name, ticket_status, checkin_seed,"
                    + " serial_number_text, serial_number_int, checkin_time) VALUES ('E1', ?, ?, 0, ?, 'A', 1, 0)", ticket);
        }
        db.close();
        EventInfo event = new EventInfo();
        event.title = "E1";
        HashMap<String, EventInfo> events = new HashMap<>(Collections.singletonMap("E1", event));
        // Offline mode is keyed by the organizer name resolved from this event list. The scanner
        // therefore checks tickets in locally.
        FilterSettingUtil.setOfflineModeEnabled(FilterSettingUtil.resolveOrganizerName(new ArrayList<>(events.values())), true);
        // Three reads: SEED1, SEED2, then SEED1 again. The repeat must not count, so both the
        // table's checked-in count and doneCount rise by 2, not 3.
        System.setProperty("scan.image", String.join(File.pathSeparator, qrImage("SEED1"), qrImage("SEED2"), qrImage("SEED1")));
        int done = Counts.INSTANCE.doneCount;
        Robolectric.buildActivity(ContinuousQRCodeScanActivity.class, new Intent(app, ContinuousQRCodeScanActivity.class)
                .putExtra("user_type", AppMode.ORGANIZER).putExtra("checked_event_info_list_map", new EventMap(events))).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, new TicketRepository(app, AppMode.ORGANIZER).countCheckedInByEvents(Collections.singletonList("E1")));
        assertEquals(done + 2, Counts.INSTANCE.doneCount);
    }

    /** Online, an assistant's scans go to the ticket service with the event's assistant code; a ticket already in fails. */
    @Test
    public void continuousScanChecksInOnline() throws Exception {
        StandInServers.start();
        Application app = RuntimeEnvironment.getApplication();
        EventInfo event = new EventInfo();
        event.title = "E1001";
        event.assistantCode = "AC1001";
        // Two codes for E1001 read as an assistant, each ending in a toast. One check-in succeeds
        // and the other is refused as already in, so there are two toasts and doneCount rises by
        // one.
        System.setProperty("scan.image", String.join(File.pathSeparator, qrImage("CSE1001A0002"), qrImage("CSE1001B0002")));
        int done = Counts.INSTANCE.doneCount;
        Robolectric.buildActivity(ContinuousQRCodeScanActivity.class, new Intent(app, ContinuousQRCodeScanActivity.class)
                .putExtra("user_type", AppMode.ASSISTANT)
                .putExtra("checked_event_info_list_map", new EventMap(new HashMap<>(Collections.singletonMap("E1001", event))))).setup();
        // The online check-ins finish over the network, so the loop waits, up to about five
        // seconds, for both toasts.
        for (int i = 0; i < 200 && ShadowToast.shownToastCount() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(done + 1, Counts.INSTANCE.doneCount);
    }

    /**
     * Encodes the text as a 200×200 QR bit matrix and paints set modules black (0) and the rest
     * white (0xffffff). The image is written as a PNG to a new temporary file, and the file's path
     * is returned for the "scan.image" property.
     */
    public static String qrImage(String text) throws Exception {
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
