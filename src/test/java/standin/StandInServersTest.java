package standin;

import static org.junit.Assert.assertEquals;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StandInServersTest {

    /** The hosts file and trust store from the build send a code host's https URL to the stand-in. */
    @Test
    public void codeHostReachesStandIn() throws Exception {
        StandInServers.start();
        StandInServers.start();
        HttpsURLConnection connection = (HttpsURLConnection) new URL(
                "https://api.service.example/PsmWebService/V1/getEventAmode?appid=YOUR_APP_ID&output=json&assistant_code=AC1001").openConnection();
        assertEquals(200, connection.getResponseCode());
        JSONObject result = new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                .getJSONObject("ResultSet").getJSONObject("Result");
        assertEquals("E1001", result.getString("EventId"));
    }
}
