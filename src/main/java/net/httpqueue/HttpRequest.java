package net.httpqueue;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * One HTTP call: the request as given, and after {@link #execute()} the status code and the body.
 */
public class HttpRequest {

    public final String url;
    public final RequestCallback callback;
    /** 1: GET, 2: POST (body sent as a form). */
    public final int method;
    public final String body;
    public final Map<String, String> headers;
    public final Object tag;

    /** 0 while no response has come. */
    public int statusCode = 0;
    /** The response body (the error body for an error status); null when there is none. */
    public InputStream responseStream = null;

    private volatile HttpURLConnection connection;

    public HttpRequest(String url, RequestCallback callback, int method, String body, Map<String, String> headers, Object tag) {
        this.url = url;
        this.callback = callback;
        this.method = method;
        this.body = body;
        this.headers = headers;
        this.tag = tag;
    }

    /**
     * Sends the request. A network failure leaves statusCode 0 and responseStream null.
     */
    void execute() {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            connection = conn;
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (method == 2) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write((body == null ? "" : body).getBytes(StandardCharsets.UTF_8));
                }
            }
            statusCode = conn.getResponseCode();
            responseStream = statusCode >= 400 ? conn.getErrorStream() : conn.getInputStream();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    void disconnect() {
        HttpURLConnection conn = connection;
        if (conn != null) {
            conn.disconnect();
        }
    }
}
