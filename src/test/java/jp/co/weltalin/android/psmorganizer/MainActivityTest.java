package jp.co.weltalin.android.psmorganizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.model.EventType;
import app.organizer.EventInfo;
import app.organizer.EventMap;

import java.time.Duration;

import app.account.AccountStore;
import app.keystore.SecretKeyLoaderTest;
import app.organizer.OrganizerSignInTest;
import app.update.UpdateHelper;
import jp.co.weltalin.yconnect.YJLoginManager;
import jp.co.weltalin.yconnect.sso.IssueRefreshTokenActivity;
import jp.co.weltalin.yconnect.sso.update.UpdateToV2TokenActivity;
import oauth.Token;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import standin.StandInServers;
import storage.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** First run: the intro drops in over the faded-in mode buttons; its first image leads to the second, which hands over
     *  to the mode buttons; later starts skip it. */
    @Test
    public void introLeadsToTheModeButtons() throws Exception {
        // On a fresh install the intro layout starts invisible. It becomes visible only after two
        // seconds of main-looper time.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View intro = activity.findViewById(R.id.animation_layout);
        View first = activity.findViewById(R.id.topImage);
        View second = activity.findViewById(R.id.topImage2);
        assertEquals(View.INVISIBLE, intro.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, intro.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.assistant_button).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.organizer_button).getVisibility());
        // While the intro shows, the organizer button has no click listener yet.
        assertFalse(activity.findViewById(R.id.organizer_button).hasOnClickListeners());

        // Each image click advances one step. The second click hides the intro and sets both
        // buttons' listeners.
        first.performClick();
        assertEquals(View.GONE, first.getVisibility());
        assertEquals(View.VISIBLE, second.getVisibility());
        second.performClick();
        assertEquals(View.GONE, intro.getVisibility());
        assertTrue(activity.findViewById(R.id.assistant_button).hasOnClickListeners());
        assertTrue(activity.findViewById(R.id.organizer_button).hasOnClickListeners());

        // Waits for the saved key before the second start, which must then skip the intro.
        SecretKeyLoaderTest.awaitSavedKey(app);
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, next.findViewById(R.id.animation_layout).getVisibility());
    }

    /** An old install's plain preference files move once into the encrypted store, and the intro is skipped. */
    @Test
    public void oldPreferencesMoveIntoTheNewStoreOnce() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Plain SharedPreferences files in the layout an older install left: the common flags, the
        // organizer's id list pointing at E1, E1's own file, and assistant code AC1 with its own
        // file.
        app.getSharedPreferences("xml_common", 0).edit().putBoolean("common_first_activation_top_key", false)
                .putBoolean("common_first_activation_dashboard_key", false).commit();
        app.getSharedPreferences("xml_organizer", 0).edit().putString("master_organizer_guid_key", "guid-1")
                .putString("organizer_event_ids_key", "E1").commit();
        app.getSharedPreferences("E1", 0).edit().putLong("pref_update_time_gt_key", 42L).commit();
        app.getSharedPreferences("xml_assistant_code", 0).edit().putString("master_assistant_code_key", "AC1").commit();
        app.getSharedPreferences("AC1", 0).edit().putString("pref_assistant_title_key", "Live")
                .putInt("pref_assistant_partylist_total_count_key", 5).commit();
        // An empty data file that the migration is expected to delete.
        app.openFileOutput("EventInfoList.dat", 0).close();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The migrated first-activation flag makes this start skip the intro.
        assertEquals(View.GONE, activity.findViewById(R.id.animation_layout).getVisibility());
        assertTrue(activity.findViewById(R.id.organizer_button).hasOnClickListeners());
        assertFalse(app.getFileStreamPath("EventInfoList.dat").exists());
        // Each value is read back through PreferenceStore under the same file name, so keys, file
        // names and types (boolean, string, long, int) must all carry over.
        assertFalse(PreferenceStore.open(app, "xml_common").getBoolean("common_first_activation_dashboard_key", true));
        assertEquals("E1", PreferenceStore.open(app, "xml_organizer").getString("organizer_event_ids_key", ""));
        assertEquals(42L, PreferenceStore.open(app, "E1").getLong("pref_update_time_gt_key", 0L));
        assertEquals("AC1", PreferenceStore.open(app, "xml_assistant_code").getString("master_assistant_code_key", ""));
        assertEquals("Live", PreferenceStore.open(app, "AC1").getString("pref_assistant_title_key", ""));
        assertEquals(5, PreferenceStore.open(app, "AC1").getInt("pref_assistant_partylist_total_count_key", 0));

        // A later change to the plain file must not reach the new store, because migration runs
        // only once and guid-1 must stay.
        app.getSharedPreferences("xml_organizer", 0).edit().putString("master_organizer_guid_key", "guid-2").commit();
        SecretKeyLoaderTest.awaitSavedKey(app);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("guid-1", PreferenceStore.open(app, "xml_organizer").getString("master_organizer_guid_key", ""));
    }

    /** The share link's acode is looked up at once (getEventAmode) and opens the assistant dashboard with that code. */
    @Test
    public void acodeLinkLooksUpTheCodeAndOpensTheAssistantDashboard() throws Exception {
        // openLink returns null if no screen was started within its polling, hence the null check.
        Intent next = openLink("AC1001");
        assertNotNull(next);
        assertEquals(AssistantDashboardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("AC1001", next.getStringExtra("assistant_codes"));
    }

    /**
     * Though declared after some tests, it is initialised when each test instance is constructed,
     * before any test method runs.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The account store is shared by the suite: no account, shared user or old store version is left behind. */
    @After
    public void reset() {
        // Signs out, drops the shared token key, then lets migrateIfNeeded bring the store version
        // back up after tests that lowered it.
        OrganizerSignInTest.signOut(app);
        AccountStore.getInstance().clearSharedTokenKey(app);
        AccountStore.getInstance().migrateIfNeeded(app);
    }

    /** On start, an account still on a token without refresh token is updated by UpdateToV2TokenActivity's loader. */
    @Test
    public void startUpdatesAnAccountWithoutRefreshToken() throws Exception {
        OrganizerSignInTest.signIn(app, "YOUR_CLIENT_ID");
        AccountStore store = AccountStore.getInstance();
        String id = store.getCurrentAccountId(app);
        Token old = store.getAccessToken(app, id);
        store.clearAccessToken(app, id);
        // The token is saved back with only its access token and expiry, giving an account that
        // has no refresh token.
        store.saveAccessToken(app, id, new Token(old.accessToken, old.expiresAt));
        // Marking the store as not updated is what makes MainActivity start the update flow.
        store.setUpdatedToV2Token(app, false);
        // Binds the shared data service the way OrganizerSignInTest does, before the update runs.
        OrganizerSignInTest.bindSharedDataService(app);

        ShadowActivity.IntentForResult update = shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get())
                .getNextStartedActivityForResult();
        // MainActivity must start the update for a result with request code 2222.
        assertEquals(2222, update.requestCode);
        UpdateToV2TokenActivity activity = Robolectric.buildActivity(UpdateToV2TokenActivity.class, update.intent).setup().get();
        // Up to 200 rounds of 50 ms while the loader fetches a new token; the activity finishing
        // marks the end.
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        // After the update, the account has a refresh token and a new access token, and no further
        // update is reported as needed.
        assertTrue(UpdateHelper.hasRefreshToken(app, id));
        assertNotEquals(old.accessToken, store.getAccessToken(app, id).accessToken);
        assertFalse(YJLoginManager.getInstance().needsTokenUpdate(app));
    }

    /** Stored sign-in data of a store version too old to update is wiped, and IssueRefreshTokenActivity signs in again. */
    @Test
    public void startWithTooOldSignInDataSignsInAgain() throws Exception {
        OrganizerSignInTest.signIn(app, "YOUR_CLIENT_ID");
        AccountStore store = AccountStore.getInstance();
        store.setUpdatedToV2Token(app, false);
        // Writing migration_version 5 directly into the store's preferences puts the store on a
        // version that is too old to update.
        store.store.prefs.edit().putInt("migration_version", 5).commit();

        ShadowActivity.IntentForResult next = shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get())
                .getNextStartedActivityForResult();
        // The wipe leaves no current account, and sign-in restarts with request code 3333.
        assertEquals(3333, next.requestCode);
        assertEquals(IssueRefreshTokenActivity.class.getName(), next.intent.getComponent().getClassName());
        assertNull(store.getCurrentAccountId(app));
    }

    /** A permanent event's code (AC2001) as the first code: its dashboard row is the facility's, with the counts and ticket kinds from the server. */
    @Test
    public void permanentEventsCodeOpensItsFacilityRow() throws Exception {
        Intent next = openLink("AC2001");
        // The dashboard is built from the intent MainActivity started, so it receives AC2001 as
        // its code.
        AssistantDashboardActivity dashboard = Robolectric.buildActivity(AssistantDashboardActivity.class, next).setup().get();
        EventInfo row = dashboard.events.get(0);
        // Waits up to 400 rounds of 50 ms for the row's ticket kinds to arrive.
        for (int i = 0; i < 400 && row.tickets.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(EventType.PERMANENT, row.type);
        assertEquals(3, row.totalCount);
        View view = ((ListView) dashboard.findViewById(R.id.event_list_view)).getChildAt(0);
        // A permanent event's row shows the facility's name and id.
        assertEquals("City Aquarium", ((TextView) view.findViewById(R.id.event_title_text)).getText().toString());
        assertEquals("F001", ((TextView) view.findViewById(R.id.text_event_card_id)).getText().toString());
        view.findViewById(R.id.partylist_manage_layout).performClick();
        // The intent's EventMap is keyed by event id, and P2001 is the permanent event behind
        // AC2001.
        EventInfo event = ((EventMap) shadowOf(dashboard).getNextStartedActivity().getSerializableExtra("checked_event_info_list_map")).events.get("P2001");
        assertEquals("AC2001", event.assistantCode);
        assertEquals(2, event.tickets.size());
    }

    /** Opens the app from a share link with this acode; gives the screen it starts. */
    static Intent openLink(String acode) throws Exception {
        StandInServers.start();
        // The link reaches MainActivity as a VIEW intent, the way the system would deliver a share
        // link.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://tickets.example/main/appli/launch?acode=" + acode + "&t=a"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        Intent next = null;
        // Polls up to 400 rounds of 50 ms, idling the main looper so the code lookup's answer is
        // handled. It returns null if no screen was started.
        for (int i = 0; i < 400 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }
}
