package app.idtoken;

import android.util.Base64;

import jp.co.weltalin.yconnect.core.oidc.idtoken.IdTokenException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the claims of an ID token (a JWT: header.payload.signature, base64url). The payload must
 * be JSON holding iss, sub, aud, exp and iat. verify checks a new token against the request:
 * audience, nonce and expiry.
 */
public class IdTokenParser {
    public final String idToken;
    public final String iss;
    public final String userId;
    public final String aud;
    public final long exp;
    public final long iat;
    public final String nonce;
    public final String yid;
    public final String alias;
    public final String name;
    public final String displayName;
    private final int version;

    public IdTokenParser(String idToken) throws IdTokenException {
        if (idToken == null) {
            throw new IdTokenException("ID token is null.");
        }
        String[] parts = idToken.split("\\.", -1);
        if (parts.length != 3) {
            throw new IdTokenException("ID token is not a JWT.");
        }
        JSONObject claims;
        try {
            byte[] payload = Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            claims = new JSONObject(new String(payload, "UTF-8"));
            this.idToken = idToken;
            iss = claims.getString("iss");
            userId = claims.getString("sub");
            JSONArray audiences = claims.optJSONArray("aud");
            aud = audiences != null ? audiences.getString(0) : claims.getString("aud");
            exp = claims.getLong("exp");
            iat = claims.getLong("iat");
        } catch (JSONException | IllegalArgumentException | java.io.UnsupportedEncodingException e) {
            throw new IdTokenException("ID token cannot be parsed.", e);
        }
        nonce = claims.optString("nonce", null);
        yid = claims.optString("yid", null);
        alias = claims.optString("alias", null);
        name = claims.optString("name", null);
        displayName = claims.optString("display_name", null);
        version = claims.optInt("ver", 2);
    }

    /** the ID token version; 1 selects the v1 slogin endpoint */
    public int getVersion() {
        return version;
    }

    /**
     * Checks the token was issued for this client and this request (nonce) and has not expired
     * at now (epoch seconds).
     */
    public void verify(String clientId, String expectedNonce, long now) throws IdTokenException {
        if (clientId == null || !clientId.equals(aud)) {
            throw new IdTokenException("invalid_audience");
        }
        if (expectedNonce == null || !expectedNonce.equals(nonce)) {
            throw new IdTokenException("invalid_nonce");
        }
        if (exp < now) {
            throw new IdTokenException("expired_idToken");
        }
    }
}
