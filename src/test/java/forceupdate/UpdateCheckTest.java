package forceupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import app.areacheck.AreaCheckAlert;
import app.update2.UpdateDialogFragment;
import app.update3.UpdateInfo;
import app.update3.UpdateResource;
import areadialog.AvailableAreaDialog;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import jp.co.weltalin.android.psmorganizer.SingleEntryApplication;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpdateCheckTest {
    private final ForceUpdateManager manager = ForceUpdateManager.InstanceHolder.INSTANCE;

    @BeforeClass
    public static void startStandIn() {
        StandInServers.start();
        System.setProperty("standin.forceUpdate", "notice");
    }

    @AfterClass
    public static void noNotice() {
        System.clearProperty("standin.forceUpdate");
    }

    /** The app's start fetches the stand-in's notice over HTTPS and the first activity shows it. */
    @Test
    @Config(application = SingleEntryApplication.class)
    public void appStartShowsApplicableNotice() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        long deadline = System.currentTimeMillis() + 20000;
        while (manager.updateState.getValue().status == 1 && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, manager.updateState.getValue().status);
        assertTrue(activity.getSupportFragmentManager()
                .findFragmentByTag("jp.co.weltalin.android.forceupdate.ForceUpdate.dialog") instanceof UpdateDialogFragment);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Update required", shadowOf(dialog).getTitle().toString());
        assertEquals("Update", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

        // The link button opens the store page and the notice stays up.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("market://details?id=jp.co.weltalin.android.psmorganizer", opened.getDataString());
        assertTrue(dialog.isShowing());
    }

    /** Runs the check against a local server answering status and body, with the area header GDPR. */
    private UpdateResource<UpdateInfo> check(int status, String body, FragmentActivity[] shown) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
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
        manager.config = config;
        manager.repository = new UpdateRepository(app, config);
        manager.areaCheckAlert = new AreaCheckAlert(app);
        manager.updateState.setValue(null);
        app.registerActivityLifecycleCallbacks(ForceUpdateManager.lifecycleCallbacks);
        try {
            shown[0] = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            new UpdateCheckTask(manager.repository, new UpdateResultSink(manager), null).run();
            shadowOf(Looper.getMainLooper()).idle();
            return manager.updateState.getValue();
        } finally {
            app.unregisterActivityLifecycleCallbacks(ForceUpdateManager.lifecycleCallbacks);
            server.stop(0);
        }
    }

    @Test
    public void httpErrorInGdprAreaShowsAvailableAreaDialog() throws Exception {
        FragmentActivity[] activity = new FragmentActivity[1];
        UpdateResource<UpdateInfo> state = check(503, "down", activity);
        assertEquals(3, state.status);
        assertEquals(503, state.error.code);
        assertTrue(activity[0].getSupportFragmentManager()
                .findFragmentByTag("jp.co.weltalin.android.yrequiredcondition.AvailableArea.dialog") instanceof AvailableAreaDialog);
    }

    @Test
    public void badJsonReachesFailureState() throws Exception {
        UpdateResource<UpdateInfo> state = check(200, "{not json", new FragmentActivity[1]);
        assertEquals(3, state.status);
        assertTrue(state.error.message.contains("{not json"));
    }
}
