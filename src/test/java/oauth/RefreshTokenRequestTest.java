package oauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import jp.co.weltalin.yconnect.core.oauth2.RefreshTokenException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The token endpoint call over the SDK's HTTP client, against a local HTTP endpoint. */
@RunWith(RobolectricTestRunner.class)
public class RefreshTokenRequestTest {
    private HttpServer server;
    private final AtomicReference<String> form = new AtomicReference<>();
    private final AtomicReference<String> clientHeader = new AtomicReference<>();
    private volatile int status;
    private volatile String body;

    @Before
    public void start() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/token", exchange -> {
            form.set(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            clientHeader.set(exchange.getRequestHeaders().getFirst("X-Yahoo-YConnect-Client-ID"));
            byte[] out = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private RefreshTokenRequest request() {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/token";
        return new RefreshTokenRequest(RuntimeEnvironment.getApplication(), url, "rt-1", "cid", "6.7.2");
    }

    @Test
    public void refreshPostsTheGrantAndReadsTheNewToken() throws Exception {
        status = 200;
        body = "{\"access_token\":\"at-2\",\"expires_in\":\"3600\",\"refresh_token\":\"rt-2\"}";
        RefreshTokenRequest request = request();
        request.refresh();
        assertEquals("grant_type=refresh_token&refresh_token=rt-1&client_id=cid&sdk=6.7.2a", form.get());
        assertEquals("cid", clientHeader.get());
        assertEquals("at-2", request.refreshedToken.accessToken);
        assertEquals(3600, request.refreshedToken.expiresAt);
        assertTrue(request.expiresIn > 0);
    }

    @Test
    public void errorResponsesBecomeRefreshTokenExceptions() {
        status = 400;
        body = "{\"error\":\"invalid_grant\",\"error_description\":\"expired\"}";
        try {
            request().refresh();
            fail();
        } catch (RefreshTokenException e) {
            assertEquals("invalid_grant", e.error);
            assertTrue(e.isFatal());
        }
        status = 302;
        body = "{}";
        try {
            request().refresh();
            fail();
        } catch (RefreshTokenException e) {
            assertEquals("system_error", e.error);
            assertFalse(e.isFatal());
        }
    }
}
