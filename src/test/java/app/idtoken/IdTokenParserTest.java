/*
 * Checks IdTokenParser on tokens built by jwt. Claims are read from the middle base64url part, and
 * verify checks audience, nonce and expiry against the values passed in. Malformed input fails at
 * construction with IdTokenException.
 */
package app.idtoken;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import jp.co.weltalin.yconnect.core.oidc.idtoken.IdTokenException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IdTokenParserTest {
    /**
     * The header and claims are base64url with no padding or line breaks. The third part is the
     * literal "sig", so these tests cover parsing and claim checks only.
     */
    static String jwt(String claims) {
        int flags = Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP;
        return Base64.encodeToString("{\"alg\":\"HS256\"}".getBytes(StandardCharsets.UTF_8), flags) + "."
                + Base64.encodeToString(claims.getBytes(StandardCharsets.UTF_8), flags) + ".sig";
    }

    @Test
    public void readsClaimsAndChecksAudienceNonceAndExpiry() throws Exception {
        IdTokenParser token = new IdTokenParser(jwt("{\"iss\":\"i\",\"sub\":\"u1\",\"aud\":[\"cid\"],\"exp\":200,"
                + "\"iat\":100,\"nonce\":\"n1\",\"yid\":\"taro\",\"ver\":1}"));
        assertEquals("u1", token.userId);
        assertEquals("taro", token.yid);
        assertEquals(1, token.getVersion());
        // Now = 150 lies between iat 100 and exp 200. Each bad row changes one input and names the
        // expected message; for example, now = 201 is past exp 200.
        token.verify("cid", "n1", 150);
        for (String[] bad : new String[][] {{"other", "n1", "150", "invalid_audience"},
                {"cid", "n2", "150", "invalid_nonce"}, {"cid", "n1", "201", "expired_idToken"}}) {
            try {
                token.verify(bad[0], bad[1], Long.parseLong(bad[2]));
                fail(bad[3]);
            } catch (IdTokenException e) {
                assertEquals(bad[3], e.getMessage());
            }
        }
    }

    @Test
    public void rejectsWhatIsNotAnIdToken() {
        // A string with no dots, a payload that is not JSON, and JSON missing the other claims are
        // all rejected.
        for (String bad : new String[] {"abc", jwt("not json"), jwt("{\"sub\":\"u1\"}")}) {
            try {
                new IdTokenParser(bad);
                fail(bad);
            } catch (IdTokenException expected) {
            }
        }
    }
}
