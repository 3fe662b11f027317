/*
 * Checks that SharedDataService saves, returns and deletes SharedData when called through its AIDL
 * proxy, so every call crosses a Binder with parcelled arguments, and that the FIDO log JSON in
 * the saved data can be read back from the account store.
 */
package jp.co.weltalin.yconnect.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.account.AccountStore;
import app.model.SharedData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SharedDataServiceTest {
    /**
     * Read when the test object is created, before the test sets the static store to null, so
     * restoreTheStore can put the original back.
     */
    private final AccountStore kept = AccountStore.instance;

    /** Classes of the SDK keep the store they were made with (AccountSwitcher): the next test gets it back. */
    @After
    public void restoreTheStore() {
        AccountStore.instance = kept;
    }

    @Test
    public void savesTheSharedDataOfAnotherAppGivesItBackAndDeletesIt() throws Exception {
        // The static store is set to null before the service is set up; the @After method restores
        // the kept one whatever the outcome.
        AccountStore.instance = null;
        SharedDataService service = Robolectric.setupService(SharedDataService.class);
        ISharedDataService shared = new ISharedDataService.Proxy(service.onBind(null)); // through parcels, as another app calls it
        shared.saveSharedData(new SharedData("CREDENTIAL", "SNONCE", "TOKEN-KEY", "{\"key1\":{\"promotionTime\":1,\"verifyTime\":2}}"));

        SharedData data = shared.getSharedData();
        assertEquals("CREDENTIAL", data.credential);
        assertEquals("SNONCE", data.snonce);
        assertEquals("TOKEN-KEY", data.tokenKey);
        // Reads back verifyTime 2 of the "key1" entry in the JSON passed as the fourth field,
        // which shows that saving parsed that field into the store's FIDO log.
        assertEquals(2L, AccountStore.getInstance().getFidoLogList(service).getEntry("key1").verifyTime);

        shared.deleteSharedData();
        // After deletion getSharedData still returns an object, but its credential and tokenKey
        // are null.
        assertNull(shared.getSharedData().credential);
        assertNull(shared.getSharedData().tokenKey);
    }
}
