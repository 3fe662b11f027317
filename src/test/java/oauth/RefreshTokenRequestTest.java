package oauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import jp.co.weltalin.yconnect.core.oauth2.RefreshTokenException;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServers;

/** Token-endpoint errors as RefreshTokenRequest reports them (the success path is in YJLoginManagerTest). */
@RunWith(RobolectricTestRunner.class)
public class RefreshTokenRequestTest {
    private static RefreshTokenException refreshError(String url) {
        try {
            new RefreshTokenRequest(RuntimeEnvironment.getApplication(), url, "unknown-refresh-token", "cid", "6.7.2").refresh();
        } catch (RefreshTokenException e) {
            return e;
        }
        fail();
        return null;
    }

    @Test
    public void errorsBecomeRefreshTokenExceptions() {
        StandInServers.start();
        RefreshTokenException rejected = refreshError("https://yjapp.auth.login.weltalin.co.jp/yconnect/v2/token");
        assertEquals("invalid_grant", rejected.error);
        assertTrue(rejected.isFatal());
        // An unreachable endpoint is a network error, which a later try may get past.
        RefreshTokenException unreachable = refreshError("https://127.0.0.1:1/yconnect/v2/token");
        assertEquals("network_error", unreachable.error);
        assertFalse(unreachable.isFatal());
    }

    /** A failure status whose JSON body has no error key is a system error, which a later try may get past. */
    @Test
    public void aFailureWithoutErrorKeyIsASystemError() {
        try {
            new RefreshTokenRequest(RuntimeEnvironment.getApplication(), "https://yjapp.auth.login.weltalin.co.jp/yconnect/v2/token",
                    "unknown-refresh-token", "cid", "6.7.2").checkResponse(502, new JSONObject());
            fail();
        } catch (RefreshTokenException e) {
            assertEquals("system_error", e.error);
            assertFalse(e.isFatal());
        }
    }
}
