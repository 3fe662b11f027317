/*
 * Sends one blocking GET or form POST through OkHttp and records the response in public fields
 * that callers read afterwards: status, joined headers, Set-Cookie list, server time and body
 * text. Redirects are not followed, so a 3xx arrives as the status with its Location header
 * readable. Each call overwrites the fields of the previous one, so one instance carries one
 * request at a time.
 */
package api;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import jp.co.weltalin.yconnect.core.http.HttpHeaders;
import jp.co.weltalin.yconnect.core.http.HttpParameters;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The SDK's HTTP client: one GET or form POST at a time, redirects not followed (their Location
 * is read by the callers). After a call it holds the status, the headers, the body, the cookies
 * set and the server's time.
 */
public class ApiClient {
    /** The connect and read timeout in milliseconds (from the remote configuration). */
    public static class Setting {
        public int timeout = 10000;
    }

    public Setting setting = new Setting();
    /**
     * When null, every request builds a new client from setting, so a timeout change takes effect
     * on the next call; a client set here keeps its own timeouts.
     */
    public OkHttpClient httpClient;
    public int statusCode;
    public String statusMessage;
    public HttpHeaders responseHeaders = new HttpHeaders();
    public String responseBody;
    /** the Set-Cookie values of the last response */
    public List<String> cookies = new ArrayList<>();
    /** the server's time (Date header) in epoch seconds, 0 without one */
    public long timestamp;

    public OkHttpClient createClient() {
        return new OkHttpClient.Builder()
                .followRedirects(false)
                .followSslRedirects(false)
                .connectTimeout(setting.timeout, TimeUnit.MILLISECONDS)
                .readTimeout(setting.timeout, TimeUnit.MILLISECONDS)
                .build();
    }

    public void get(String url, HttpParameters params, HttpHeaders headers) throws IOException {
        HttpUrl parsed = HttpUrl.get(url);
        // Params are added as query parameters after any already in the URL; null or empty params
        // leave the URL unchanged.
        if (params != null && !params.isEmpty()) {
            HttpUrl.Builder builder = parsed.newBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                builder.addQueryParameter(e.getKey(), e.getValue());
            }
            parsed = builder.build();
        }
        execute(new Request.Builder().url(parsed).get(), headers);
    }

    public void post(String url, HttpParameters params, HttpHeaders headers) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // A null value is sent as an empty field, so a name with a null value becomes
                // name= in the body.
                form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        execute(new Request.Builder().url(url).post(form.build()), headers);
    }

    private void execute(Request.Builder request, HttpHeaders headers) throws IOException {
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                // Headers with null values are skipped rather than sent.
                if (e.getValue() != null) {
                    request.addHeader(e.getKey(), e.getValue());
                }
            }
        }
        OkHttpClient client = httpClient != null ? httpClient : createClient();
        // The body is read inside handleResponse while the response is still open;
        // try-with-resources closes it only afterwards.
        try (Response response = client.newCall(request.build()).execute()) {
            handleResponse(response);
        }
    }

    public void handleResponse(Response response) throws IOException {
        statusCode = response.code();
        statusMessage = response.message();
        responseHeaders = new HttpHeaders();
        for (String name : response.headers().names()) {
            // Repeated headers are joined with a comma and a space, so two Vary lines a and b
            // become "a, b".
            responseHeaders.put(name, String.join(", ", response.headers(name)));
        }
        cookies = new ArrayList<>(response.headers("Set-Cookie"));
        Date date = response.headers().getDate("Date");
        // Milliseconds become seconds by integer division, e.g. 1234567 ms gives 1234.
        timestamp = date == null ? 0 : date.getTime() / 1000;
        ResponseBody body = response.body();
        responseBody = body == null ? null : body.string();
    }
}
