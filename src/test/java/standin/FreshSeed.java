package standin;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/** The test run's listener: each test starts on the ticket stand-in's seed data, so no test depends on another's check-ins. */
public class FreshSeed extends RunListener {
    @Override
    public void testStarted(Description description) {
        System.setProperty("standin.reseed", "true");
    }
}
