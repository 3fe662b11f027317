package app.account2;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.compat2.Formatter;
import app.organizer.OrganizerSignInTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountSwitcherTest {
    @Test
    public void issuesTheWebLoginCookiesOfTheSignedInUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertNull(OrganizerSignInTest.signIn(app, "cid"));

        AccountSwitcher.Companion.switchAccount(app);

        assertTrue(Formatter.hasNCookie(app));
    }
}
