// Stands in for the sign-in service (OpenID Connect authorization, token, slogin, user info, browser sync, remote configuration, passport FIDO API, the account's device page); it signs in whoever asks.
package standin;

import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every sign-in is the one user {@link #USER_ID} (also the ticket service's organizer). ID tokens are RS256 JWTs signed
 * with a key made at start (header kid {@link #KID}; public key as JWKS at /yconnect/v2/jwks and {@link #publicKey()}),
 * claims iss {@link #ISSUER}, sub, aud (the client_id), exp (iat + 30 days), iat, auth_time, nonce, amr, c_hash or
 * at_hash, and yid, alias, name, display_name, ver (2). Authorization answers with a redirect to redirect_uri whose
 * query carries code, id_token, state (and service_url). Access tokens live an hour ({@link #TOKEN_LIFETIME} seconds).
 */
final class SignInService {

    static final String USER_ID = "ORG0001";
    static final String ISSUER = "https://yjapp.auth.login.weltalin.co.jp/yconnect/v2";
    static final String KID = "standin-1";
    static final String LOGIN_COOKIE = "Y";
    private static final String BASE = "https://yjapp.auth.login.weltalin.co.jp";
    private static final long TOKEN_LIFETIME = 3600;
    private static final KeyPair KEYS;

    /** A code, session or token and what it was issued for. */
    private static final class Grant {
        final Map<String, String> request = new HashMap<>();
        String user = USER_ID;
        String challenge;
        long expires;
    }

    private static final Map<String, Grant> CODES = new HashMap<>();
    private static final Map<String, Grant> ACCESS_TOKENS = new HashMap<>();
    private static final Map<String, Grant> REFRESH_TOKENS = new HashMap<>();
    private static final Map<String, Grant> SLOGIN_TICKETS = new HashMap<>();
    private static final Map<String, Grant> BS_TOKENS = new HashMap<>();
    private static final Map<String, Grant> FIDO_SESSIONS = new HashMap<>();
    private static final Map<String, String> LOGIN_COOKIES = new HashMap<>(); // cookie value -> user
    private static final Map<String, Set<String>> CREDENTIALS = new HashMap<>(); // user -> FIDO credential ids

    static {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            KEYS = generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private SignInService() {
    }

    static RSAPublicKey publicKey() {
        return (RSAPublicKey) KEYS.getPublic();
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** The user of a live access token, or null for a missing, unknown or expired one. */
    static synchronized String userOf(String accessToken) {
        Grant grant = accessToken == null ? null : ACCESS_TOKENS.get(accessToken);
        return grant == null || grant.expires < now() ? null : grant.user;
    }

    private static String b64(byte[] bytes) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static byte[] sha256(String s) throws Exception {
        return MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.US_ASCII));
    }

    /** The left half of SHA-256, base64url: c_hash / at_hash. */
    private static String halfHash(String s) throws Exception {
        return b64(Arrays.copyOf(sha256(s), 16));
    }

    static String idToken(String user, String clientId, String nonce, String hashClaim, String hashed) throws Exception {
        long iat = now();
        JSONObject claims = new JSONObject().put("iss", ISSUER).put("sub", user).put("aud", clientId)
                .put("exp", iat + 30L * 24 * 3600).put("iat", iat).put("auth_time", iat)
                .put("amr", new JSONArray().put("pwd")).put("yid", "organizer1").put("alias", "organizer1")
                .put("name", "Organizer One").put("display_name", "Organizer One").put("ver", 2);
        if (nonce != null) {
            claims.put("nonce", nonce);
        }
        if (hashed != null) {
            claims.put(hashClaim, halfHash(hashed));
        }
        String head = b64(new JSONObject().put("typ", "JWT").put("alg", "RS256").put("kid", KID).toString().getBytes(StandardCharsets.UTF_8));
        String input = head + "." + b64(claims.toString().getBytes(StandardCharsets.UTF_8));
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(KEYS.getPrivate());
        signer.update(input.getBytes(StandardCharsets.US_ASCII));
        return input + "." + b64(signer.sign());
    }

    /** The claims of an ID token this service signed, or null (bad signature or form). Expiry is left to the caller. */
    static JSONObject verify(String idToken) {
        try {
            String[] parts = idToken.split("\\.");
            Signature verifier = Signature.getInstance("SHA256withRSA");
            verifier.initVerify(KEYS.getPublic());
            verifier.update((parts[0] + "." + parts[1]).getBytes(StandardCharsets.US_ASCII));
            if (!verifier.verify(Base64.getUrlDecoder().decode(parts[2]))) {
                return null;
            }
            return new JSONObject(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Any request reaches one of these handlers without a signed-in user: unlike an OpenID Connect
     * provider, the stub never asks the end user for credentials. Without a known login cookie,
     * every grant stays with USER_ID.
     */
    static synchronized void handle(StandInServers.Call call) throws Exception {
        switch (call.path) {
            case "/yconnect/v2/authorization":
                authorization(call);
                break;
            case "/yconnect/v2/grant":
                grant(call);
                break;
            case "/yconnect/v2/token":
                token(call);
                break;
            case "/yconnect/v2/remote-configuration":
                // The remote configuration is the same fixed JSON for every request, whatever the
                // parameters.
                call.json(200, new JSONObject().put("setting", new JSONObject().put("timeout", 10000))
                        .put("retry", new JSONObject().put("interval", 1000).put("count", 2).put("maxInterval", 4000)));
                break;
            case "/yconnect/v1/slogin":
            case "/yconnect/v2/slogin":
                slogin(call);
                break;
            case "/yconnect/v2/slogin/session":
                sloginSession(call);
                break;
            case "/yconnect/v2/jwks":
                call.json(200, new JSONObject().put("keys", new JSONArray().put(new JSONObject().put("kty", "RSA").put("kid", KID)
                        .put("use", "sig").put("alg", "RS256").put("n", b64(unsigned(publicKey().getModulus())))
                        .put("e", b64(unsigned(publicKey().getPublicExponent()))))));
                break;
            case "/browsersync/v1/token":
                browserSyncToken(call);
                break;
            case "/yconnect/v2/attribute":
                userInfo(call);
                break;
            case "/manage_auth_device":
                devicePage(call);
                break;
            default:
                if (call.path.startsWith("/passport/v1/")) {
                    passport(call, call.path.substring("/passport/v1/".length()));
                } else {
                    call.json(404, new JSONObject().put("error", "not_found").put("error_description", call.path));
                }
        }
    }

    private static byte[] unsigned(BigInteger n) {
        byte[] b = n.toByteArray();
        return b[0] == 0 ? Arrays.copyOfRange(b, 1, b.length) : b;
    }

    /** The redirect to the app carrying code, id_token and state, for a request's parameters. */
    private static String callback(Grant grant) throws Exception {
        Map<String, String> r = grant.request;
        String code = StandInServers.random(24);
        Grant issued = new Grant();
        issued.request.putAll(r);
        issued.user = grant.user;
        issued.challenge = r.get("code_challenge");
        issued.expires = now() + 600;
        CODES.put(code, issued);
        String redirect = r.get("redirect_uri");
        StringBuilder b = new StringBuilder(redirect).append(redirect.contains("?") ? '&' : '?')
                .append("code=").append(code)
                .append("&id_token=").append(idToken(grant.user, r.get("client_id"), r.get("nonce"), "c_hash", code));
        if (r.get("state") != null) {
            b.append("&state=").append(enc(r.get("state")));
        }
        if (r.get("service_url") != null) {
            b.append("&service_url=").append(enc(r.get("service_url")));
        }
        return b.toString();
    }

    /**
     * A FIDO start (passport_flow_type) gets a session; session=... continues to the grant step; any other request
     * with client_id and redirect_uri is signed in at once.
     */
    private static void authorization(StandInServers.Call call) throws Exception {
        String session = call.param("session");
        if (session != null && call.param("client_id") == null) {
            if (FIDO_SESSIONS.containsKey(session)) {
                call.redirect("/yconnect/v2/grant?session=" + session);
            } else {
                call.json(400, new JSONObject().put("error", "invalid_request").put("error_description", "Unknown session."));
            }
            return;
        }
        Grant grant = new Grant();
        grant.request.putAll(call.params);
        String user = LOGIN_COOKIES.get(String.valueOf(call.cookie(LOGIN_COOKIE)));
        if (user != null) {
            grant.user = user;
        }
        String redirect = call.param("redirect_uri");
        if (call.param("client_id") == null || redirect == null) {
            call.send(400, "text/plain", "client_id and redirect_uri are required");
        } else if (call.param("code_challenge") != null && !"S256".equals(call.param("code_challenge_method"))) {
            call.redirect(redirect + "?error=invalid_request&error_description=" + enc("code_challenge_method must be S256")
                    + "&state=" + enc(String.valueOf(call.param("state"))));
        } else if (call.param("passport_flow_type") != null) {
            session = StandInServers.random(16);
            FIDO_SESSIONS.put(session, grant);
            call.redirect("https://" + call.header("Host") + "/yconnect/v2/authorization?session=" + session);
        } else {
            // No login step takes place and no check that the redirect_uri is registered for the
            // client_id, both of which OpenID Connect requires of a provider. Any client_id and
            // redirect_uri get a code and ID token at once.
            call.redirect(callback(grant));
        }
    }

    private static void grant(StandInServers.Call call) throws Exception {
        Grant grant = FIDO_SESSIONS.remove(String.valueOf(call.param("session")));
        if (grant == null) {
            call.json(400, new JSONObject().put("error", "invalid_request").put("error_description", "Unknown session."));
        } else {
            call.redirect(callback(grant));
        }
    }

    private static void tokenError(StandInServers.Call call, String error, String description) throws Exception {
        call.json(400, new JSONObject().put("error", error).put("error_description", description).put("error_code", 1000));
    }

    /** grant_type authorization_code (with the PKCE check) or refresh_token. */
    private static void token(StandInServers.Call call) throws Exception {
        String clientId = call.param("client_id");
        Grant grant;
        if ("authorization_code".equals(call.param("grant_type"))) {
            grant = CODES.remove(String.valueOf(call.param("code")));
            if (grant == null || grant.expires < now()) {
                tokenError(call, "invalid_grant", "The code is invalid or expired.");
                return;
            }
            if (!grant.request.get("client_id").equals(clientId) || !grant.request.get("redirect_uri").equals(call.param("redirect_uri"))) {
                tokenError(call, "invalid_grant", "client_id or redirect_uri does not match.");
                return;
            }
            String verifier = call.param("code_verifier");
            if (grant.challenge != null && (verifier == null || !b64(sha256(verifier)).equals(grant.challenge))) {
                tokenError(call, "invalid_grant", "The code_verifier does not match.");
                return;
            }
        } else if ("refresh_token".equals(call.param("grant_type"))) {
            grant = REFRESH_TOKENS.get(String.valueOf(call.param("refresh_token")));
            if (grant == null || !grant.request.get("client_id").equals(clientId)) {
                tokenError(call, "invalid_grant", "The refresh token is invalid.");
                return;
            }
        } else {
            tokenError(call, "unsupported_grant_type", "grant_type must be authorization_code or refresh_token.");
            return;
        }
        Grant access = new Grant();
        access.request.putAll(grant.request);
        access.user = grant.user;
        access.expires = now() + TOKEN_LIFETIME;
        String accessToken = StandInServers.random(32);
        ACCESS_TOKENS.put(accessToken, access);
        String refreshToken = call.param("refresh_token");
        if (refreshToken == null) {
            refreshToken = StandInServers.random(32);
            REFRESH_TOKENS.put(refreshToken, access);
        }
        call.json(200, new JSONObject().put("access_token", accessToken).put("token_type", "Bearer").put("expires_in", TOKEN_LIFETIME)
                .put("refresh_token", refreshToken)
                .put("id_token", idToken(access.user, clientId, access.request.get("nonce"), "at_hash", accessToken)));
    }

    /**
     * login_type browsersync: the token from /browsersync/v1/token; it redirects to redirect_uri with nonce and code 12000.
     * Otherwise token is an ID token of this service, sent with its snonce: a Location to a page setting the login cookie,
     * or the v1/v2 error Location with code 11001 (not ours, or no snonce) / 11002 (expired).
     */
    private static void slogin(StandInServers.Call call) throws Exception {
        boolean v1 = call.path.startsWith("/yconnect/v1/");
        String errorBase = v1 ? BASE + "/yconnect/v1/slogin_error?code=" : "/yconnect/v2/slogin/error?code=";
        String token = String.valueOf(call.param("token"));
        if ("browsersync".equals(call.param("login_type"))) {
            Grant bs = BS_TOKENS.remove(token);
            String redirect = call.param("redirect_uri");
            if (bs == null || redirect == null) {
                call.redirect(redirect == null ? errorBase + 13001 : redirect + "?code=13001");
            } else {
                setLoginCookies(call, bs.user);
                call.redirect(redirect + "?nonce=" + enc(bs.request.get("nonce")) + "&code=12000");
            }
            return;
        }
        JSONObject claims = verify(token);
        if (claims == null || call.param("snonce") == null || call.param("snonce").isEmpty()) {
            call.redirect(errorBase + 11001);
        } else if (claims.getLong("exp") < now()) {
            call.redirect(errorBase + 11002);
        } else {
            Grant ticket = new Grant();
            ticket.user = claims.getString("sub");
            ticket.expires = now() + 300;
            String id = StandInServers.random(16);
            SLOGIN_TICKETS.put(id, ticket);
            call.redirect(BASE + "/yconnect/v2/slogin/session?ticket=" + id);
        }
    }

    /**
     * The login cookies the SDK reads and clears (Y, T, SSL, _n; Y names the user here), with no Domain: the app stores
     * them for its site (Formatter.setCookies adds the domain), a browser for this host.
     */
    private static void setLoginCookies(StandInServers.Call call, String user) {
        String value = StandInServers.random(24);
        LOGIN_COOKIES.put(value, user);
        call.addHeader("Set-Cookie", LOGIN_COOKIE + "=" + value + "; Path=/; Secure; HttpOnly");
        for (String name : new String[] {"T", "SSL", "_n"}) {
            call.addHeader("Set-Cookie", name + "=" + StandInServers.random(12) + "; Path=/; Secure; HttpOnly");
        }
    }

    private static void sloginSession(StandInServers.Call call) throws Exception {
        Grant ticket = SLOGIN_TICKETS.remove(String.valueOf(call.param("ticket")));
        if (ticket == null || ticket.expires < now()) {
            call.send(400, "text/html", "<html><body>The sign-in link has expired.</body></html>");
            return;
        }
        setLoginCookies(call, ticket.user);
        call.send(200, "text/html", "<html><body>Signed in.</body></html>");
    }

    private static void browserSyncToken(StandInServers.Call call) throws Exception {
        JSONObject claims = verify(String.valueOf(call.param("id_token")));
        if (claims == null || call.param("nonce") == null) {
            call.json(400, new JSONObject().put("error", new JSONObject().put("code", "invalid_request")));
            return;
        }
        Grant bs = new Grant();
        bs.user = claims.getString("sub");
        bs.request.put("nonce", call.param("nonce"));
        String token = StandInServers.random(24);
        BS_TOKENS.put(token, bs);
        call.json(200, new JSONObject().put("token", token));
    }

    private static void userInfo(StandInServers.Call call) throws Exception {
        String user = userOf(call.bearer());
        if (user == null) {
            call.addHeader("WWW-Authenticate", "Bearer error=\"invalid_token\", error_description=\"The access token is invalid or expired.\"");
            call.json(401, new JSONObject().put("error", "invalid_token"));
            return;
        }
        // Only sub follows the token's user. Name, email, phone and address are the same fixed
        // values for every user, not a stored profile.
        call.json(200, new JSONObject().put("sub", user).put("locale", "ja-JP").put("name", "Organizer One")
                .put("given_name", "One").put("family_name", "Organizer").put("nickname", "organizer1")
                .put("email", "organizer1@example.com").put("email_verified", true).put("phone_number", "+819012345678")
                .put("address", new JSONObject().put("country", "JP").put("postal_code", "1000001").put("region", "Tokyo")
                        .put("locality", "Chiyoda").put("street_address", "1-1")));
    }

    /** The account's page of its FIDO devices; without the login cookie, the login page with .done = this page. */
    private static void devicePage(StandInServers.Call call) throws Exception {
        String user = LOGIN_COOKIES.get(String.valueOf(call.cookie(LOGIN_COOKIE)));
        if (user == null) {
            call.redirect("https://login.weltalin.co.jp/config/login?.done=" + enc("https://" + call.header("Host") + call.path));
        } else {
            // The page is fixed HTML holding only the count of credential ids stored for the
            // cookie's user.
            call.send(200, "text/html", "<html><body>" + CREDENTIALS.getOrDefault(user, Set.of()).size() + " devices</body></html>");
        }
    }

    /** The challenge in a base64url clientDataJSON (base64url of the challenge text's UTF-8 bytes), or "". */
    private static String challengeOf(String clientData) {
        try {
            JSONObject json = new JSONObject(new String(Base64.getUrlDecoder().decode(clientData), StandardCharsets.UTF_8));
            return new String(Base64.getUrlDecoder().decode(json.getString("challenge")), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    private static Grant sessionByChallenge(String challenge) {
        for (Grant g : FIDO_SESSIONS.values()) {
            if (challenge.equals(g.challenge)) {
                return g;
            }
        }
        return null;
    }

    /** attestation|assertion / options|result. Statuses: P9001 options, P9022 registered, P9023 verified, P1253 bad cookie or session. */
    private static void passport(StandInServers.Call call, String step) throws Exception {
        JSONObject request = call.jsonBody();
        String user = LOGIN_COOKIES.get(String.valueOf(call.cookie(LOGIN_COOKIE)));
        JSONObject answer = new JSONObject().put("errorMessage", "");
        Grant session = FIDO_SESSIONS.get(request.optString("session"));
        Set<String> credentials = CREDENTIALS.computeIfAbsent(String.valueOf(user), k -> new LinkedHashSet<>());
        if (user == null || (step.endsWith("options") && session == null)) {
            call.json(200, answer.put("status", "P1253").put("errorMessage", "Invalid cookie or session."));
            return;
        }
        JSONArray descriptors = new JSONArray();
        for (String id : credentials) {
            descriptors.put(new JSONObject().put("type", "public-key").put("id", id).put("transports", new JSONArray().put("internal")));
        }
        switch (step) {
            case "attestation/options":
                session.challenge = StandInServers.random(32);
                answer.put("status", "P9001").put("rp", new JSONObject().put("id", "login.example").put("name", "Sign-in stand-in"))
                        .put("user", new JSONObject().put("id", b64(user.getBytes(StandardCharsets.UTF_8))).put("name", "organizer1")
                                .put("displayName", "Organizer One"))
                        .put("challenge", session.challenge)
                        .put("pubKeyCredParams", new JSONArray().put(new JSONObject().put("type", "public-key").put("alg", -7)))
                        .put("timeout", 60000).put("excludeCredentials", descriptors)
                        .put("authenticatorSelection", new JSONObject().put("authenticatorAttachment", "platform"))
                        .put("attestation", "none");
                break;
            case "assertion/options":
                session.challenge = StandInServers.random(32);
                answer.put("status", "P9001").put("challenge", session.challenge).put("timeout", 60000).put("rpId", "login.example")
                        .put("allowCredentials", descriptors);
                break;
            case "attestation/result":
            case "assertion/result": {
                boolean attest = step.startsWith("attestation");
                JSONObject info = request.getJSONObject(attest ? "credentialInfo" : "assertionInfo");
                // Only two things are checked: that the challenge in clientDataJSON matches a live
                // session and, for an assertion, that the credential id was registered before. No
                // attestation object, authenticator data or assertion signature is verified, all
                // of which a WebAuthn relying party must check.
                Grant done = sessionByChallenge(challengeOf(info.getJSONObject("response").optString("clientDataJSON")));
                String id = info.optString("id");
                if (done == null || (!attest && !credentials.contains(id))) {
                    answer.put("status", "P1253").put("errorMessage", "Unknown challenge or credential.");
                    break;
                }
                if (attest) {
                    credentials.add(id);
                }
                done.challenge = null;
                String session2 = null;
                for (Map.Entry<String, Grant> e : FIDO_SESSIONS.entrySet()) {
                    if (e.getValue() == done) {
                        session2 = e.getKey();
                    }
                }
                answer.put("status", attest ? "P9022" : "P9023").put("url", request.optString("redirectUrl", BASE + "/yconnect/v2/authorization")
                        + "?session=" + session2);
                break;
            }
            default:
                call.json(404, answer.put("status", "P0404").put("errorMessage", "Unknown passport API."));
                return;
        }
        call.json(200, answer);
    }
}
