/*
 * Exercises ForceUpdateManager's update check end to end under Robolectric. The app-start tests
 * use local servers started once by StandInServers, and the check helper uses a throwaway
 * HttpServer. The app-start tests run SingleEntryApplication, launch MainActivity, poll
 * updateState until its status leaves 1, and then check which dialog the activity shows; system
 * properties choose what the servers answer. The check helper points the singleton's config,
 * repository and area alert at its own server and runs UpdateCheckTask directly. Because the
 * manager is a shared singleton, @After clears the properties and its state and tears down any
 * started activity.
 */
package forceupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import app.areacheck.AreaCheckAlert;
import area.AreaType;
import app.update2.UpdateDialogFragment;
import app.update3.UpdateInfo;
import app.update3.UpdateResource;
import areadialog.AvailableAreaDialog;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import jp.co.weltalin.android.psmorganizer.MainActivity;
import jp.co.weltalin.android.psmorganizer.R;
import jp.co.weltalin.android.psmorganizer.SingleEntryApplication;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpdateCheckTest {
    /**
     * The fragment tag under which the available-area dialog is looked up.
     */
    private static final String AREA_TAG = "jp.co.weltalin.android.yrequiredcondition.AvailableArea.dialog";
    /**
     * A singleton shared by every test, so its state must be reset between them.
     */
    private final ForceUpdateManager manager = ForceUpdateManager.InstanceHolder.INSTANCE;
    private ActivityController<MainActivity> started;

    @BeforeClass
    public static void startStandIn() {
        StandInServers.start();
    }

    @After
    public void clearStandIn() {
        System.clearProperty("standin.forceUpdate");
        System.clearProperty("standin.area");
        // Nulls the state so the next test's check starts fresh.
        manager.updateState.setValue(null);
        if (started != null) {
            started.pause().stop().destroy();
        }
    }

    /** Starts the launcher activity after SingleEntryApplication and waits for the app start's check to end. */
    private FragmentActivity startAndCheck() throws Exception {
        started = Robolectric.buildActivity(MainActivity.class).setup();
        FragmentActivity activity = started.get();
        // Polls for up to 20 seconds while the status is 1, idling the main looper each round so
        // that posted results are delivered. The state must already be non-null when setup
        // returns, or the loop throws.
        long deadline = System.currentTimeMillis() + 20000;
        while (manager.updateState.getValue().status == 1 && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    /** The app's start fetches the stand-in's notice over HTTPS and the first activity shows it. */
    @Test
    @Config(application = SingleEntryApplication.class)
    public void appStartShowsApplicableNotice() throws Exception {
        System.setProperty("standin.forceUpdate", "notice");
        FragmentActivity activity = startAndCheck();
        // The check ended in status 2, and the notice dialog was added under its fragment tag.
        assertEquals(2, manager.updateState.getValue().status);
        assertTrue(activity.getSupportFragmentManager()
                .findFragmentByTag("jp.co.weltalin.android.forceupdate.ForceUpdate.dialog") instanceof UpdateDialogFragment);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Update required", shadowOf(dialog).getTitle().toString());
        assertEquals("Update", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

        // The link button opens the store page and the notice stays up.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The link button's URL becomes an ACTION_VIEW intent, recorded by the activity's shadow.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("market://details?id=jp.co.weltalin.android.psmorganizer", opened.getDataString());
        assertTrue(dialog.isShowing());

        // The dismiss button closes it; outside the GDPR area nothing follows.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling lets the dismissal and anything it posts run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(AREA_TAG));
    }

    /** No notice applies: the check ends in "none applies" and the activity shows no dialog. */
    @Test
    @Config(application = SingleEntryApplication.class)
    public void appStartWithoutNoticeShowsNothing() throws Exception {
        FragmentActivity activity = startAndCheck();
        assertEquals(3, manager.updateState.getValue().status);
        assertEquals(1, manager.updateState.getValue().error.code);
        // No dialog at all was shown.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(AREA_TAG));
    }

    /** In the GDPR area the app's start shows the available-area dialog; its button opens the help page and closes it. */
    @Test
    @Config(application = SingleEntryApplication.class)
    public void appStartInGdprAreaShowsAvailableAreaDialog() throws Exception {
        System.setProperty("standin.area", "GDPR");
        FragmentActivity activity = startAndCheck();
        // The result's error carries the GDPR area type taken from the server.
        assertEquals(AreaType.GDPR, manager.updateState.getValue().error.areaType);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(AREA_TAG) instanceof AvailableAreaDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.yrequiredcondition_available_area_dialog_title), shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The button starts a view intent for the help page, and the dialog closes.
        assertEquals("https://privacy.example/areacheck/error.html", shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(dialog.isShowing());
    }

    /** In the GDPR area, dismissing the notice leads to the available-area dialog. */
    @Test
    @Config(application = SingleEntryApplication.class)
    public void dismissingNoticeInGdprAreaShowsAvailableAreaDialog() throws Exception {
        System.setProperty("standin.forceUpdate", "notice");
        System.setProperty("standin.area", "GDPR");
        FragmentActivity activity = startAndCheck();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(AREA_TAG) instanceof AvailableAreaDialog);
    }

    /** Runs the check against a local server answering status and body, with the area header GDPR. */
    private UpdateResource<UpdateInfo> check(int status, String body, FragmentActivity[] shown) throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path gets the same status and body with the X-Area-Type header set to GDPR. The
        // declared length is the byte count of the UTF-8 body, which can differ from its char
        // count.
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("X-Area-Type", "GDPR");
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        UpdateConfig config = new UpdateConfig(new UpdateConfig.Builder(
                "http://127.0.0.1:" + server.getAddress().getPort() + "/prod/android/app.json"));
        // The singleton's config, repository and area alert are replaced so the check goes to this
        // server.
        manager.config = config;
        manager.repository = new UpdateRepository(app, config);
        manager.areaCheckAlert = new AreaCheckAlert(app);
        manager.updateState.setValue(null);
        // Registering the manager's lifecycle callbacks lets it see the activity started below,
        // where the dialog appears. They are unregistered in finally so they don't pile up across
        // calls.
        app.registerActivityLifecycleCallbacks(ForceUpdateManager.lifecycleCallbacks);
        try {
            // The activity is built before the check runs and handed back through shown[0] for the
            // caller to inspect.
            shown[0] = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            // The task runs on the test thread; whatever it posts is delivered by idling the main
            // looper.
            new UpdateCheckTask(manager.repository, new UpdateResultSink(manager), null).run();
            shadowOf(Looper.getMainLooper()).idle();
            // The state is read before the server stops in finally.
            return manager.updateState.getValue();
        } finally {
            app.unregisterActivityLifecycleCallbacks(ForceUpdateManager.lifecycleCallbacks);
            server.stop(0);
        }
    }

    @Test
    public void httpErrorInGdprAreaShowsAvailableAreaDialog() throws Exception {
        FragmentActivity[] activity = new FragmentActivity[1];
        // A 503 ends in status 3 with the HTTP code as the error code, and the GDPR header still
        // brings up the area dialog.
        UpdateResource<UpdateInfo> state = check(503, "down", activity);
        assertEquals(3, state.status);
        assertEquals(503, state.error.code);
        assertTrue(activity[0].getSupportFragmentManager()
                .findFragmentByTag(AREA_TAG) instanceof AvailableAreaDialog);
    }

    @Test
    public void badJsonReachesFailureState() throws Exception {
        UpdateResource<UpdateInfo> state = check(200, "{not json", new FragmentActivity[1]);
        assertEquals(3, state.status);
        // The parse failure's message includes the bad body.
        assertTrue(state.error.message.contains("{not json"));
    }
}
