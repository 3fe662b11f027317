package standin;

import java.security.Security;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * The test run's listener: each test starts as a fresh install, on the ticket stand-in's seed data (so no test depends on
 * another's check-ins) and with the device's key store in place but empty, before the test's application starts.
 */
public class FreshSeed extends RunListener {
    @Override
    public void testStarted(Description description) {
        System.setProperty("standin.reseed", "true");
        Security.addProvider(new DeviceKeyStore()); // once: a second provider of the same name is not added
        DeviceKeyStore.PAIRS = new ConcurrentHashMap<>();
    }
}
