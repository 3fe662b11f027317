/*
 * Requests a cookie from a lookup web service over HTTPS and stores what comes back. fetch creates
 * an AcookieRequest, whose sendRequest builds the URL and the device and app headers, then makes a
 * blocking call on the shared OkHttp client. fetch reads the JSON body into an ACookieResponse.
 * Failures, empty bodies, non-200 replies and unrecognised response codes go to the handler's
 * onResponse as an ACookieError. Codes 20000–20019 on HTTP 200 instead write type, GAID, opt-out
 * and pre id to preferences and pass the cookie to the owner's store method. Every path casts the
 * handler to CookieRequestHandler, so callers must pass one.
 */
package app.acookie;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;
import android.webkit.WebSettings;

import acookie.ACookieError;
import acookie.ACookieInteractor;
import acookie.ACookieResponse;
import acookie.AcookieFetchApi;
import acookie.CookieRequestHandler;
import acookie.CookieStorage;
import acookie.RequestQueueElement;
import acookie.ResponseCallback;
import acookie.TicketRow;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;

public final class AcookieFetcher implements AcookieFetchApi {

    /**
     * Shared by every request and built once with 20-second connect and read timeouts. A stalled
     * server therefore ends in an IOException, which fetch reports as the -1 error.
     */
    public static final OkHttpClient httpClient;

    static {
        OkHttpClient.Builder okBuilder = new OkHttpClient.Builder();
        okBuilder = okBuilder.connectTimeout(20, TimeUnit.SECONDS);
        okBuilder = okBuilder.readTimeout(20, TimeUnit.SECONDS);
        httpClient = okBuilder.build();
    }

    @Override
    public void fetch(Context context, String preAcookie, String preId, String gaid, boolean isOptOut, String accessToken, int acookieType, int priority, boolean isIdentLevel, boolean isIdentLevelLookup, ResponseCallback handler) {
        try {
            // Holds the HTTP response. It stays null when sendRequest throws for any reason, such
            // as a timeout or a short access token.
            Response builder = null;
            Intrinsics.checkNotNullParameter(context, "context");
            AcookieRequest request = new AcookieRequest();
            try {
                // Catching Exception here turns network errors, a rejected null header and the
                // token-length check into the same null result. It does not let them escape fetch.
                builder = request.sendRequest(context, preAcookie, preId, gaid, isOptOut, accessToken, acookieType, priority, isIdentLevel, isIdentLevelLookup);
            } catch (Exception e) {
                // a failed request is reported through the callback below
            }
            if (builder == null) {
                // No HTTP exchange happened, so both codes are -1, both messages are empty and the
                // handler receives no response object.
                ACookieError error = new ACookieError(-1, "", -1, "");
                ((CookieRequestHandler) handler).onResponse(null, error);
                return;
            }
            Intrinsics.checkNotNullParameter(new StringBuilder("httpCode=").append(builder.code()).append(", httpMessage=").append(builder.message()).toString(), "msg");
            String body = null;
            ACookieResponse response = null;
            ResponseBody responseBody = builder.body();
            if (responseBody != null) {
                // string() reads the whole body into memory and consumes the stream, so the body
                // is read only this once.
                body = responseBody.string();
            }
            Intrinsics.checkNotNullParameter("response: " + body, "msg");
            // Closing after the read returns the connection to the client's pool even when parsing
            // later fails.
            ResponseBody responseBody2 = builder.body();
            if (responseBody2 != null) {
                responseBody2.close();
            }
            // An empty or missing body skips parsing, so response stays null and the error below
            // is sent with only the HTTP code and message.
            if (!(body == null || body.length() == 0)) {
                JSONObject aagJsonResponse = null;
                // A body that is not valid JSON leaves aagJsonResponse null. Every field below
                // then becomes null, yet an ACookieResponse of all nulls is still built, and on
                // HTTP 200 it falls through to the unknown-code error.
                try {
                    aagJsonResponse = new JSONObject(body);
                } catch (JSONException e2) {
                    // ignore
                }
                // Each key is read in its own try so that a missing or mistyped key nulls only
                // that field. For example, {"response_code":20001,"status":1} gives code 20001 and
                // status 1, with message, expire and acookie null.
                Integer responseCode = null;
                try {
                    responseCode = aagJsonResponse != null ? Integer.valueOf(aagJsonResponse.getInt("response_code")) : null;
                } catch (JSONException e3) {
                    // ignore
                }
                String message = null;
                try {
                    message = aagJsonResponse != null ? aagJsonResponse.getString("message") : null;
                } catch (JSONException e4) {
                    // ignore
                }
                Integer status = null;
                try {
                    status = aagJsonResponse != null ? Integer.valueOf(aagJsonResponse.getInt("status")) : null;
                } catch (JSONException e5) {
                    // ignore
                }
                Long expire = null;
                try {
                    expire = aagJsonResponse != null ? Long.valueOf(aagJsonResponse.getLong("expire")) : null;
                } catch (JSONException e6) {
                    // ignore
                }
                // The acookie value is parsed again below as its own JSON object holding name,
                // value, webview and pre_id.
                String acookieString = null;
                try {
                    acookieString = aagJsonResponse != null ? aagJsonResponse.getString("acookie") : null;
                } catch (JSONException e7) {
                    // ignore
                }
                String name = null;
                String value = null;
                ArrayList<String> webview = null;
                String preId2 = null;
                // When acookie is absent or empty, name, value, webview and pre id all reach the
                // ACookieResponse as null.
                if (!(acookieString == null || acookieString.length() == 0)) {
                    JSONObject acookieJson = null;
                    try {
                        acookieJson = new JSONObject(acookieString);
                    } catch (JSONException e8) {
                        // ignore
                    }
                    try {
                        name = acookieJson != null ? acookieJson.getString("name") : null;
                    } catch (JSONException e9) {
                        // ignore
                    }
                    try {
                        value = acookieJson != null ? acookieJson.getString("value") : null;
                    } catch (JSONException e10) {
                        // ignore
                    }
                    String webviewString = null;
                    try {
                        webviewString = acookieJson != null ? acookieJson.getString("webview") : null;
                    } catch (JSONException e11) {
                        // ignore
                    }
                    // webview holds a JSON array encoded as a string. Each element is stored
                    // through toString, so ["a",1] becomes the strings "a" and "1".
                    if (!(webviewString == null || webviewString.length() == 0)) {
                        JSONArray webviewJson = null;
                        try {
                            webviewJson = new JSONArray(webviewString);
                        } catch (JSONException e12) {
                            // ignore
                        }
                        if (webviewJson != null) {
                            webview = new ArrayList<>();
                            int length = webviewJson.length();
                            for (int i = 0; i < length; i++) {
                                webview.add(webviewJson.get(i).toString());
                            }
                        }
                    }
                    try {
                        preId2 = acookieJson != null ? acookieJson.getString("pre_id") : null;
                    } catch (JSONException e13) {
                        // ignore
                    }
                }
                // Built whenever the body was non-empty, regardless of which fields parsed.
                response = new ACookieResponse(responseCode, message, status, expire, name, value, webview, preId2);
            }
            // True only when the body was empty or missing.
            if (response == null) {
                ACookieError error2 = new ACookieError(builder.code(), builder.message(), -1, "");
                ((CookieRequestHandler) handler).onResponse(null, error2);
                return;
            }
            Intrinsics.checkNotNullParameter(new StringBuilder("aagCode=").append(response.responseCode).append(", aagMessage=").append(response.message).toString(), "msg");
            // A non-200 reply still passes the parsed response with the error, so the handler sees
            // the service's code and message alongside the HTTP status.
            if (builder.code() != 200) {
                ACookieError error3 = new ACookieError(builder.code(), builder.message(), response.responseCode, response.message);
                ((CookieRequestHandler) handler).onResponse(response, error3);
            } else {
                Integer num = response.responseCode;
                // IntRange bounds are inclusive, so 20000 and 20009 both match. In this band the
                // stored TYPE is cleared to null.
                IntRange resetRange = new IntRange(20000, 20009);
                if (num != null && resetRange.contains(num.intValue())) {
                    // codes 20000-20009: store the cookie without a type
                    CookieRequestHandler requestHandler = (CookieRequestHandler) handler;
                    // kind selects the owner class: 0 is ACookieInteractor, 1 is CookieStorage and
                    // any other value is TicketRow. An owner of the wrong class throws
                    // ClassCastException out of fetch. All three branches run the same steps and
                    // differ only in field names and store method.
                    switch (requestHandler.kind) {
                        case 0: {
                            ACookieInteractor interactor = (ACookieInteractor) requestHandler.owner;
                            RequestQueueElement params = (RequestQueueElement) requestHandler.request;
                            // The named store is opened with mode 0 before any value is written.
                            // GAID comes from the handler's cookieName and OPTOUT from its sticky
                            // flag.
                            interactor.cookiePrefs.open(params.context, "YJACOOKIELIBRARY", 0);
                            interactor.cookiePrefs.putString(params.context, "TYPE", null);
                            interactor.cookiePrefs.putString(params.context, "GAID", (String) requestHandler.cookieName);
                            interactor.cookiePrefs.putBoolean(params.context, "OPTOUT", requestHandler.sticky);
                            String receivedPreId = response.preId;
                            // The pre id goes to a second preference object and is written only
                            // when the service returned one.
                            if (receivedPreId != null) {
                                interactor.idPrefs.open(params.context, "YJACOOKIELIBRARY", 0);
                                interactor.idPrefs.putString(params.context, "ACOOKIE_PRE_ID", receivedPreId);
                            }
                            // Name, value, webview and expire go to the owner's store method as
                            // parsed, and any of them may be null.
                            ACookieInteractor.storeCookiesWithExpiry(interactor, params.context, response.name, response.value, response.webview, response.expire);
                            break;
                        }
                        case 1: {
                            CookieStorage interactor = (CookieStorage) requestHandler.owner;
                            RequestQueueElement params = (RequestQueueElement) requestHandler.request;
                            interactor.prefs.open(params.context, "YJACOOKIELIBRARY", 0);
                            interactor.prefs.putString(params.context, "TYPE", null);
                            interactor.prefs.putString(params.context, "GAID", (String) requestHandler.cookieName);
                            interactor.prefs.putBoolean(params.context, "OPTOUT", requestHandler.sticky);
                            String receivedPreId = response.preId;
                            if (receivedPreId != null) {
                                interactor.backupPrefs.open(params.context, "YJACOOKIELIBRARY", 0);
                                interactor.backupPrefs.putString(params.context, "ACOOKIE_PRE_ID", receivedPreId);
                            }
                            CookieStorage.storeWithExpiry(interactor, params.context, response.name, response.value, response.webview, response.expire);
                            break;
                        }
                        default: {
                            TicketRow interactor = (TicketRow) requestHandler.owner;
                            RequestQueueElement params = (RequestQueueElement) requestHandler.request;
                            interactor.prefs.open(params.context, "YJACOOKIELIBRARY", 0);
                            interactor.prefs.putString(params.context, "TYPE", null);
                            interactor.prefs.putString(params.context, "GAID", (String) requestHandler.cookieName);
                            interactor.prefs.putBoolean(params.context, "OPTOUT", requestHandler.sticky);
                            String receivedPreId = response.preId;
                            if (receivedPreId != null) {
                                interactor.idPrefs.open(params.context, "YJACOOKIELIBRARY", 0);
                                interactor.idPrefs.putString(params.context, "ACOOKIE_PRE_ID", receivedPreId);
                            }
                            TicketRow.saveACookie(interactor, params.context, response.name, response.value, response.webview, response.expire);
                            break;
                        }
                    }
                } else {
                    Integer num2 = response.responseCode;
                    // Codes 20010 through 20019 store TYPE as the request's int type. For example,
                    // 20012 with params.type 3 writes TYPE=3, where the 20000 band writes null.
                    IntRange typedRange = new IntRange(20010, 20019);
                    if (num2 != null && typedRange.contains(num2.intValue())) {
                        // codes 20010-20019: store the cookie together with the requested type
                        CookieRequestHandler requestHandler = (CookieRequestHandler) handler;
                        switch (requestHandler.kind) {
                            case 0: {
                                ACookieInteractor interactor = (ACookieInteractor) requestHandler.owner;
                                RequestQueueElement params = (RequestQueueElement) requestHandler.request;
                                interactor.cookiePrefs.open(params.context, "YJACOOKIELIBRARY", 0);
                                interactor.cookiePrefs.putInt(params.context, "TYPE", params.type);
                                interactor.cookiePrefs.putString(params.context, "GAID", (String) requestHandler.cookieName);
                                interactor.cookiePrefs.putBoolean(params.context, "OPTOUT", requestHandler.sticky);
                                String receivedPreId = response.preId;
                                if (receivedPreId != null) {
                                    interactor.idPrefs.open(params.context, "YJACOOKIELIBRARY", 0);
                                    interactor.idPrefs.putString(params.context, "ACOOKIE_PRE_ID", receivedPreId);
                                }
                                ACookieInteractor.storeCookiesWithExpiry(interactor, params.context, response.name, response.value, response.webview, response.expire);
                                break;
                            }
                            case 1: {
                                CookieStorage interactor = (CookieStorage) requestHandler.owner;
                                RequestQueueElement params = (RequestQueueElement) requestHandler.request;
                                interactor.prefs.open(params.context, "YJACOOKIELIBRARY", 0);
                                interactor.prefs.putInt(params.context, "TYPE", params.type);
                                interactor.prefs.putString(params.context, "GAID", (String) requestHandler.cookieName);
                                interactor.prefs.putBoolean(params.context, "OPTOUT", requestHandler.sticky);
                                String receivedPreId = response.preId;
                                if (receivedPreId != null) {
                                    interactor.backupPrefs.open(params.context, "YJACOOKIELIBRARY", 0);
                                    interactor.backupPrefs.putString(params.context, "ACOOKIE_PRE_ID", receivedPreId);
                                }
                                CookieStorage.storeWithExpiry(interactor, params.context, response.name, response.value, response.webview, response.expire);
                                break;
                            }
                            default: {
                                TicketRow interactor = (TicketRow) requestHandler.owner;
                                RequestQueueElement params = (RequestQueueElement) requestHandler.request;
                                interactor.prefs.open(params.context, "YJACOOKIELIBRARY", 0);
                                interactor.prefs.putInt(params.context, "TYPE", params.type);
                                interactor.prefs.putString(params.context, "GAID", (String) requestHandler.cookieName);
                                interactor.prefs.putBoolean(params.context, "OPTOUT", requestHandler.sticky);
                                String receivedPreId = response.preId;
                                if (receivedPreId != null) {
                                    interactor.idPrefs.open(params.context, "YJACOOKIELIBRARY", 0);
                                    interactor.idPrefs.putString(params.context, "ACOOKIE_PRE_ID", receivedPreId);
                                }
                                TicketRow.saveACookie(interactor, params.context, response.name, response.value, response.webview, response.expire);
                                break;
                            }
                        }
                    } else {
                        // HTTP 200 with a code outside both bands is reported as an error carrying
                        // both codes. That covers a null code, 30001, or a body that was not JSON.
                        ACookieError error4 = new ACookieError(builder.code(), builder.message(), response.responseCode, response.message);
                        ((CookieRequestHandler) handler).onResponse(response, error4);
                    }
                }
            }
        } catch (Throwable throwable) {
            // The original throwable, checked or not, leaves fetch unchanged.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked exceptions (e.g. from reading the body) without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Inner class that uses the outer class's static client. fetch creates a fresh instance for
     * each call.
     */
    public final class AcookieRequest {
        /**
         * Returns the open Response without reading it, so the caller must read and close the
         * body. Non-2xx statuses still come back as a Response, while network failures and
         * timeouts throw IOException.
         */
        public final Response sendRequest(Context context, String preAcookie, String preId, String gaid, boolean isOptOut, String accessToken, int acookieType, int priority, boolean isIdentLevel, boolean isIdentLevelLookup) throws MalformedURLException, IOException {
            Request.Builder requestBuilder = new Request.Builder();
            // isIdentLevel selects the first host, and every other case uses the second.
            String host = isIdentLevel ? "aagtest.weltalin.co.jp" : "aag.yahooapis.jp";
            // The lookup path is used when both ident flags are true or the token is null or
            // empty; otherwise the elookup path is used. A token "abc" with isIdentLevel false
            // takes elookup.
            String path = ((isIdentLevel && isIdentLevelLookup) || (accessToken == null || accessToken.length() == 0)) ? "/v2/acookie/lookup" : "/v2/acookie/elookup";
            URL url1 = new URL("https", host, path);
            // Lookup adds an appid parameter, while elookup relies on the Authorization header
            // added below. With type 1 and priority 2, the query ends in
            // type=1&priority=2&output=json.
            String url = (((isIdentLevel && isIdentLevelLookup) || (accessToken == null || accessToken.length() == 0)) ? new StringBuilder().append(url1).append("?appid=YOUR_APP_ID&type=") : new StringBuilder().append(url1).append("?type=")).append(acookieType).append("&priority=").append(priority).append("&output=json").toString();
            requestBuilder.url(url);
            Intrinsics.checkNotNullParameter("Request URL: " + url, "msg");
            // Set explicitly to the same host as the URL.
            requestBuilder.addHeader("Host", host);
            Intrinsics.checkNotNullParameter("Host: " + host, "msg");
            // Appends the SDK tag 1.7.0 to the WebView default user agent, which needs a Context
            // to look up.
            String userAgent = WebSettings.getDefaultUserAgent(context) + " YJACookie-ANDROID/" + "1.7.0";
            requestBuilder.addHeader("User-Agent", userAgent);
            Intrinsics.checkNotNullParameter("User-Agent: " + userAgent, "msg");
            requestBuilder.addHeader("X-Ysma-Appname", context.getPackageName());
            Intrinsics.checkNotNullParameter("X-Ysma-Appname: " + context.getPackageName(), "msg");
            // OkHttp rejects null header values, so a missing cookie is sent as an empty header
            // that is always present.
            if (preAcookie == null) {
                preAcookie = "";
            }
            requestBuilder.addHeader("X-Z-YahooJ-A-Cookie", preAcookie);
            Intrinsics.checkNotNullParameter("X-Z-YahooJ-A-Cookie: " + preAcookie, "msg");
            // Sent only when a pre id is known.
            if (preId != null) {
                requestBuilder.addHeader("X-YahooJ-A-Cookie-Pre-ID", preId);
                Intrinsics.checkNotNullParameter("X-YahooJ-A-Cookie-Pre-ID: " + preId, "msg");
            }
            // gaid is passed through as given. A null value is rejected by OkHttp, and fetch
            // reports that as the -1 error.
            requestBuilder.addHeader("X-Ysma-Ifa", gaid);
            Intrinsics.checkNotNullParameter("X-Ysma-Ifa: " + gaid, "msg");
            // Sent as the text "true" or "false".
            requestBuilder.addHeader("X-Ysma-Optout", String.valueOf(isOptOut));
            Intrinsics.checkNotNullParameter("X-Ysma-Optout: " + isOptOut, "msg");
            // Same condition as the path choice, negated, so Authorization is sent only on elookup
            // requests.
            if (!((isIdentLevel && isIdentLevelLookup) || (accessToken == null || accessToken.length() == 0))) {
                final int DEFAULT_LOG_LENGTH = 12;
                String auth = "Bearer " + accessToken;
                requestBuilder.addHeader("Authorization", auth);
                Intrinsics.checkNotNullParameter(auth, "$this$take");
                // Keeps the first 12 characters of "Bearer " plus the token, which is the word
                // Bearer, the space and 5 token characters.
                String substring = auth.substring(0, Math.min(DEFAULT_LOG_LENGTH, auth.length()));
                Intrinsics.checkNotNullExpressionValue(substring, "(this as java.lang.Strin…ing(startIndex, endIndex)");
                final CharSequence charSequence = substring;
                // Equals the token length minus 12. A token shorter than 12 characters makes it
                // negative and throws, and fetch turns that into the -1 error.
                final int desiredLength = accessToken.length() - DEFAULT_LOG_LENGTH;
                if (desiredLength < 0) {
                    throw new IllegalArgumentException("Desired length " + desiredLength + " is less than zero.");
                }
                // masks the rest of the token with '*'
                final CharSequence string;
                // When desiredLength is 12 or less, only the prefix is logged. A 20-character
                // token gives 8, so the result is just the 12-character prefix.
                if (desiredLength <= charSequence.length()) {
                    string = charSequence.subSequence(0, charSequence.length());
                } else {
                    final StringBuilder stringBuilder = new StringBuilder(desiredLength);
                    stringBuilder.append(charSequence);
                    // Pads up to desiredLength. A 30-character token gives 18, so the 12-character
                    // prefix is followed by 6 '*'.
                    for (int outerIndex = 1, padCount = desiredLength - charSequence.length(); outerIndex <= padCount; ++outerIndex) {
                        stringBuilder.append('*');
                    }
                    string = stringBuilder;
                }
                Intrinsics.checkNotNullParameter("Authorization: " + string.toString(), "msg");
            }
            // Stays empty when the package lookup fails or the package has no versionName.
            String versionName = "";
            try {
                String str = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                if (str != null) {
                    versionName = str;
                }
            } catch (PackageManager.NameNotFoundException e) {
                // keep the empty version name
            }
            requestBuilder.addHeader("X-Ysma-Appversion", versionName);
            Intrinsics.checkNotNullParameter("X-Ysma-Appversion: " + versionName, "msg");
            requestBuilder.addHeader("X-Ysma-SDKversion", "1.7.0");
            requestBuilder.addHeader("X-Ysma-OS", "Android");
            String str2 = Build.VERSION.RELEASE;
            // Falls back to "1.0" when the release string is null or empty.
            if (str2 == null || str2.length() == 0) {
                str2 = "1.0";
            }
            requestBuilder.addHeader("X-Ysma-OSversion", str2);
            Intrinsics.checkNotNullParameter("X-Ysma-OSversion: " + str2, "msg");
            String str3 = Build.MODEL;
            requestBuilder.addHeader("X-Ysma-Device", str3);
            Intrinsics.checkNotNullParameter("X-Ysma-Device: " + str3, "msg");
            // A plain GET with no request body.
            requestBuilder.get();
            Request request = requestBuilder.build();
            Intrinsics.checkNotNullExpressionValue(request, "request.build()");
            // uptimeMillis is monotonic, so the difference measures the round trip even if the
            // wall clock changes.
            long l = SystemClock.uptimeMillis();
            Call call = httpClient.newCall(request);
            // Blocks the calling thread until headers arrive or a timeout fires.
            Response response = call.execute();
            long l2 = SystemClock.uptimeMillis();
            Intrinsics.checkNotNullParameter(new StringBuilder("Request time: ").append(String.valueOf(l2 - l)).append(" ms").toString(), "msg");
            Intrinsics.checkNotNullExpressionValue(response, "response");
            return response;
        }
    }
}
