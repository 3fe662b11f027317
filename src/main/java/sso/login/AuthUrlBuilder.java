/*
 * Builds the authorization request URI for an in-app login. It generates the PKCE verifier and
 * challenge, the state and the nonce, and stores them on the login manager and in StateGenerator.
 * buildAuthorizationUri does the work, and both convenience wrappers go through
 * buildAuthorizationUriDefault, which forwards only the prompt, the login type detail and possibly
 * the service URL. The class also carries separate helpers: two Kotlin type-checker routines that
 * walk supertypes using a TypeCheckerState's deque and visited set, a reflective static-field
 * reader, and a parser that turns a JSON array string into UpdateInfo items.
 */
package sso.login;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import area.AreaType;

import state.StateGenerator;

import kotlin.collections.CollectionsKt;

import android.util.Pair;

import counting.Countable;

import error.UpdateException;

import factory.FactoryRegistry;
import factory.ObjectFactory;
import factory.ObjectMap;

import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import jp.co.weltalin.yconnect.YJLoginManager;
import jp.co.weltalin.yconnect.sso.AmrValues;
import jp.co.weltalin.yconnect.sso.PassportFlowType;
import jp.co.weltalin.yconnect.sso.ResponseMode;
import jp.co.weltalin.yconnect.sso.SSOLoginTypeDetail;

import kotlinx.serialization.KSerializer;

import app.update3.UpdateInfo;

import oauth.ParamsBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import parsing.Parser;

import kotlin.reflect.jvm.internal.impl.types.TypeCheckerState;

import kotlin.reflect.jvm.internal.impl.types.checker.ClassicTypeSystemContext;

import kotlin.reflect.jvm.internal.impl.types.model.KotlinTypeMarker;
import kotlin.reflect.jvm.internal.impl.types.model.RigidTypeMarker;
import kotlin.reflect.jvm.internal.impl.types.model.TypeConstructorMarker;

public class AuthUrlBuilder implements Countable, ObjectFactory, Parser {

    /**
     * These are two separate instances: sharedInstance is typed as the class and defaultInstance
     * only as Countable. Neither holds state, because no instance method here reads or writes a
     * field.
     */
    public static final AuthUrlBuilder sharedInstance = new AuthUrlBuilder();
    public static final Countable defaultInstance = new AuthUrlBuilder();
    public static String[] easingNames = {"standard", "accelerate", "decelerate", "linear"};
    public static final KSerializer[] serializers = new KSerializer[0];

    public final static String AUTHORIZATION_ENDPOINT = "https://yjapp.auth.login.weltalin.co.jp/yconnect/v2/authorization";

    public AuthUrlBuilder() {

    }

    /**
     * The registry is ignored, so this builds the same instance as the no-argument constructor.
     */
    public AuthUrlBuilder(FactoryRegistry registry) {
        this();
    }

    /**
     * Returns true at once when receiver is a non-nullable class type or an integer literal type.
     * Otherwise it walks the supertypes and returns true at the first transformed supertype that
     * is such a type, or false when the walk runs out.
     */
    public static final boolean anySupertypeMatches(TypeCheckerState receiver2, RigidTypeMarker receiver, TypeCheckerState.SupertypesPolicy predicate) {
        ClassicTypeSystemContext types = (ClassicTypeSystemContext) receiver2.getTypeSystemContext();
        boolean isClassType = types.isClassType(receiver);
        if (!(isClassType && !types.isMarkedNullable(receiver)) && !types.isIntegerLiteralType(receiver)) {
            // initialize must come before the deque and set are used, and each return after it
            // calls clear so the shared state is left empty for the next caller.
            receiver2.initialize();
            ArrayDeque<RigidTypeMarker> deque = receiver2.getSupertypesDeque();
            Set<RigidTypeMarker> visitedSupertypes = receiver2.getSupertypesSet();
            // push puts receiver at the head, later supertypes are added at the tail, and pop
            // takes from the head, so types are visited breadth-first.
            deque.push(receiver);
            while (!deque.isEmpty()) {
                // Guards against runaway hierarchies: once more than 1000 distinct types have been
                // visited, the next loop pass throws with the visited set listed in the message.
                if (visitedSupertypes.size() > 1000) {
                    StringBuilder stringBuilder = new StringBuilder("Too many supertypes for type: ").append(receiver).append(". Supertypes = ")
                            .append(CollectionsKt.joinToString(visitedSupertypes, ", ", "", "", -1, "...", null));
                    String str = stringBuilder.toString();

                    throw new IllegalStateException(str);
                } else {
                    RigidTypeMarker it = deque.pop();
                    // add returns false for a type already seen, so each type is expanded at most
                    // once even when hierarchies share ancestors.
                    if (visitedSupertypes.add(it)) {
                        ClassicTypeSystemContext typeCheckerContext = types;
                        TypeCheckerState.SupertypesPolicy lower;
                        // nullable types are not expanded further
                        if (typeCheckerContext.isMarkedNullable(it)) {
                            lower = TypeCheckerState.SupertypesPolicy.None.INSTANCE;
                        } else {
                            lower = predicate;
                        }
                        // A None policy, whether chosen above for a nullable type or passed in,
                        // means no expansion, so it becomes null and the supertype loop is
                        // skipped.
                        if (Objects.equals(lower, TypeCheckerState.SupertypesPolicy.None.INSTANCE)) {
                            lower = null;
                        }
                        if (lower != null) {
                            for (KotlinTypeMarker supertype : typeCheckerContext.supertypes(typeCheckerContext.typeConstructor(it))) {
                                // The policy maps each supertype to the rigid type tested next,
                                // and the first match ends the search.
                                RigidTypeMarker newType = lower.transformType(receiver2, supertype);
                                if (!(types.isClassType(newType) && !typeCheckerContext.isMarkedNullable(newType)) && !types.isIntegerLiteralType(newType)) {
                                    deque.add(newType);
                                } else {
                                    receiver2.clear();
                                    return true;
                                }
                            }
                        }
                    }
                }
            }

            receiver2.clear();
            return false;
        }
        return true;
    }

    /**
     * A Nothing type gives true at once and a nullable type gives false. Otherwise the result is
     * only whether its type constructor equals newSuper, with no walk up the hierarchy.
     */
    public static final boolean isSubtype(TypeCheckerState receiver2, RigidTypeMarker capturedSubArguments, TypeConstructorMarker newSuper) {
        ClassicTypeSystemContext context = (ClassicTypeSystemContext) receiver2.getTypeSystemContext();
        if (context.isNothing(capturedSubArguments)) {
            return true;
        } else {
            if (context.isMarkedNullable(capturedSubArguments)) {
                return false;
            } else {
                TypeConstructorMarker constructor = context.typeConstructor(capturedSubArguments);
                return context.areEqualTypeConstructors(constructor, newSuper);
            }
        }
    }

    @Override
    public Object create() {
        // Each call returns a new, empty ObjectMap.
        return new ObjectMap<>();
    }

    public static final Uri buildAuthorizationUri(
            String prompt,
            SSOLoginTypeDetail loginTypeDetail,
            String serviceUrl,
            String idToken,
            AmrValues amrValues,
            ResponseMode responseMode,
            PassportFlowType passportFlowType
    ) {
        // This fixed login type matches the one LoginLauncher sends to the slogin request.
        String loginType = "suggest";

        YJLoginManager ylm = YJLoginManager.getInstance();
        // Client id, redirect scheme, scope and carrier flag all come from the login manager
        // singleton, so it must be configured before this runs.
        ParamsBuilder builder = new ParamsBuilder(ylm.getClientId(), ylm.getCustomUriScheme());
        builder.redirectUri = ylm.getCustomUriScheme();
        builder.responseType = "code id_token";
        builder.appendParam("display", "inapp");
        builder.appendParam("prompt", prompt);
        builder.appendParam("login_type", loginType);
        if (serviceUrl != null) {
            builder.appendParam("service_url", serviceUrl);
        }
        // The snonce is generated once and kept on the login manager, so repeated calls reuse it
        // until extraValue is emptied.
        if (TextUtils.isEmpty(ylm.extraValue)) {
            ylm.extraValue = UUID.randomUUID().toString();
        }
        builder.appendParam("snonce", ylm.extraValue);
        // Cleared before PKCE so that extraLabel holds the verifier only when a challenge was
        // actually added, and an empty string otherwise.
        ylm.extraLabel = "";

        // PKCE
        byte[] verifierBytes = new byte[32];
        new SecureRandom().nextBytes(verifierBytes);
        // 32 random bytes become a 43-character URL-safe string with no padding or line breaks.
        String codeVerifier = Base64.encodeToString(verifierBytes, Base64.NO_WRAP | Base64.URL_SAFE | Base64.NO_PADDING);
        if (!TextUtils.isEmpty(codeVerifier)) {
            String codeChallenge = "";
            try {
                MessageDigest sha256Digester = MessageDigest.getInstance("SHA-256");
                Charset charset = Charset.forName("ISO_8859_1");
                // The verifier holds only URL-safe Base64 characters, so its ISO-8859-1 bytes
                // equal its ASCII bytes. The 32-byte SHA-256 digest is then encoded the same way
                // into a 43-character challenge.
                sha256Digester.update(codeVerifier.getBytes(charset));
                byte[] digest = sha256Digester.digest();
                codeChallenge = Base64.encodeToString(digest, Base64.NO_WRAP | Base64.URL_SAFE | Base64.NO_PADDING);
            } catch (NoSuchAlgorithmException e) {
                // without SHA-256 no code challenge is sent
            }
            // The challenge and the S256 method are added only when the verifier is also stored,
            // so the stored verifier and the sent challenge always come from the same bytes.
            if (!TextUtils.isEmpty(codeChallenge)) {
                ylm.extraLabel = codeVerifier;
                builder.appendParam("code_challenge", codeChallenge);
                builder.appendParam("code_challenge_method", "S256");
            }
        }

        builder.appendParam("sdk", "6.7.2a");
        builder.appendParam("login_type_detail", loginTypeDetail.value);
        builder.appendParam("scope", ylm.getScope());

        // c_auth=1 is added only when ylm.getCarrierLogin() returns true.
        boolean carrierLogin = ylm.getCarrierLogin();
        if (carrierLogin) {
            builder.appendParam("c_auth", "1");
        }
        if (idToken != null) {
            builder.appendParam("id_token_hint", idToken);
        }
        if (amrValues != null) {
            builder.appendParam("amr_values", amrValues.value);
        }
        if (responseMode != null) {
            builder.appendParam("response_mode", responseMode.value);
        }
        if (passportFlowType != null) {
            builder.appendParam("passport_flow_type", passportFlowType.value);
        }

        // State and nonce each come from their own 32 random bytes, giving two independent
        // 43-character URL-safe strings.
        SecureRandom random1 = new SecureRandom();
        byte[] sr1 = new byte[32];
        random1.nextBytes(sr1);
        String state = Base64.encodeToString(sr1, Base64.NO_WRAP | Base64.URL_SAFE | Base64.NO_PADDING);

        SecureRandom random = new SecureRandom();
        byte[] sr = new byte[32];
        random.nextBytes(sr);
        String nonce = Base64.encodeToString(sr, Base64.NO_WRAP | Base64.URL_SAFE | Base64.NO_PADDING);
        // state goes on the builder instead of through appendParam because it is written below as
        // one of the fixed query parameters.
        builder.state = state;
        builder.appendParam("nonce", nonce);

        // Both values are written under the StateGenerator class lock, and each call overwrites
        // the previous pair.
        synchronized (StateGenerator.class) {
            StateGenerator.state = state;
        }
        synchronized (StateGenerator.class) {
            StateGenerator.nonce = nonce;
        }

        // endpoint and the fixed OAuth parameters
        Uri endpoint = Uri.parse(AUTHORIZATION_ENDPOINT);
        // Scheme, authority and path are copied from AUTHORIZATION_ENDPOINT. Then client_id,
        // response_type, state and redirect_uri are appended directly on the wrapped Uri.Builder.
        builder.builder.scheme(endpoint.getScheme());
        builder.builder.authority(endpoint.getAuthority());
        builder.builder.path(endpoint.getPath());
        builder.builder.appendQueryParameter("client_id", builder.clientId);
        builder.builder.appendQueryParameter("response_type", builder.responseType);
        builder.builder.appendQueryParameter("state", builder.state);
        builder.builder.appendQueryParameter("redirect_uri", builder.redirectUri);
        Uri uri = builder.builder.build();
        return uri;
    }

    public static final Uri buildDefaultAuthorizationUri(String prompt, SSOLoginTypeDetail loginTypeDetail) {
        // 124 & 4 = 4, so serviceUrl is set to null, although it is already null here.
        return buildAuthorizationUriDefault(prompt, loginTypeDetail, (String)null, null, null, null, null, 124);
    }

    public static final Uri buildAuthorizationUriWithService(String prompt, SSOLoginTypeDetail loginTypeDetail, String serviceUrl) {
        // 120 & 4 = 0, so the given serviceUrl is passed through unchanged.
        return buildAuthorizationUriDefault(prompt, loginTypeDetail, serviceUrl, (String)null, (AmrValues)null, (ResponseMode)null, (PassportFlowType)null, 120);
    }

    // bit 4 of flags drops serviceUrl; the remaining optional values are always left out
    public static Uri buildAuthorizationUriDefault(
            String prompt, SSOLoginTypeDetail loginTypeDetail, String serviceUrl, String idToken, AmrValues amrValues, ResponseMode respModeValue, PassportFlowType passportType, int flags
    ) {
        if ((flags & 4) != 0) {
            serviceUrl = null;
        }
        return buildAuthorizationUri(prompt, loginTypeDetail, serviceUrl, null, null, null, null);
    }

    /**
     * Reads a static field this class declares, by name, and returns its toString. A missing or
     * inaccessible field yields an empty string. For a static field Field.get ignores its
     * argument, so the Field array passed in has no effect. For example, "AUTHORIZATION_ENDPOINT"
     * returns the endpoint string.
     */
    public static String getStaticFieldValue(String fieldName) {
        String value = "";
        try {
            Field[] allFields = AuthUrlBuilder.class.getFields();
            value = AuthUrlBuilder.class.getDeclaredField(fieldName).get(allFields).toString();
        } catch (IllegalAccessException | NoSuchFieldException ignored) {}
        return value;
    }

    /**
     * Expects a Pair of a JSON array string and an AreaType, and returns a Pair of the parsed
     * UpdateInfo list and the same AreaType. An empty string yields an empty list without parsing.
     */
    public Object parseItems(Object input) throws UpdateException {
        Pair pair = (Pair) input;
        String data = (String) pair.first;
        AreaType areaType = (AreaType) pair.second;
        ArrayList list = new ArrayList<>();
        Pair result;
        if (data.isEmpty()) {
            result = new Pair<>(list, areaType);
        } else {
            try {
                JSONArray array = new JSONArray(data);
                // Each element must be a JSON object. Malformed text or a non-object element
                // raises JSONException, which is rethrown as UpdateException carrying a fixed
                // label and the raw data, so no partial list is returned.
                for (int index = 0; index < array.length(); index++) {
                    JSONObject jsonObject = array.getJSONObject(index);
                    list.add(new UpdateInfo(jsonObject, areaType));
                }
            } catch (JSONException e) {
                throw UpdateException.fromParseError("\u5165\u7a3f\u30c7\u30fc\u30bf", data, e);
            }
            result = new Pair<>(list, areaType);
        }
        return result;
    }

    @Override
    public int count() {
        // Always reports zero, and reset below has nothing to clear.
        return 0;
    }

    @Override
    public void reset() {}
}
