// Stands in for the network the app calls: one HTTPS server on 127.0.0.1:443 handing each request by its Host header to the stand-in for that server.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

/**
 * Start with {@link #start()}. The build (pom.xml, target/standin) makes the key pair, the trust store and the hosts file
 * that send the code's host names here: run the JVM with -Djdk.net.hosts.file=target/standin/hosts and
 * -Djavax.net.ssl.trustStore=target/standin/truststore.p12 (password changeit), as the tests do.
 * System properties: standin.keystore (default target/standin/server.p12), standin.port (default 443).
 */
public final class StandInServers {

    interface Service {
        void handle(Call call) throws Exception;
    }

    private static final Map<String, Service> HOSTS = new HashMap<>();

    static {
        HOSTS.put("psm.yahooapis.jp", TicketService::handle);
        HOSTS.put("api.service.example", TicketService::handle);
        for (String host : new String[]{"yjapp.auth.login.weltalin.co.jp", "app.auth.login.example", "login.example",
                "auth.login.weltalin.co.jp", "userinfo.yahooapis.jp"}) {
            HOSTS.put(host, SignInService::handle);
        }
        HOSTS.put("aag.yahooapis.jp", ACookieService::handle);
        HOSTS.put("aagtest.weltalin.co.jp", ACookieService::handle);
        HOSTS.put("force-update.example", ForceUpdateService::handle);
    }

    private StandInServers() {
    }

    /** Starts the servers once per JVM; later calls, from any class loader, do nothing. */
    public static void start() {
        if (System.getProperties().putIfAbsent("standin.started", "true") != null) {
            return;
        }
        try {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            char[] password = "changeit".toCharArray();
            try (InputStream in = new FileInputStream(System.getProperty("standin.keystore", "target/standin/server.p12"))) {
                keyStore.load(in, password);
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, password);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(keys.getKeyManagers(), null, null);
            int port = Integer.parseInt(System.getProperty("standin.port", "443"));
            HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(tls));
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread thread = new Thread(r, "standin");
                thread.setDaemon(true);
                return thread;
            }));
            server.createContext("/", StandInServers::dispatch);
            server.start();
        } catch (Exception e) {
            System.getProperties().remove("standin.started");
            throw new IllegalStateException("stand-in servers did not start", e);
        }
    }

    private static void dispatch(HttpExchange exchange) throws IOException {
        try {
            Call call = new Call(exchange);
            String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            Service service = HOSTS.get(host);
            if (service == null) {
                call.send(404, "text/plain", "unknown host " + host);
            } else {
                service.handle(call);
            }
        } catch (Exception e) {
            byte[] body = ("{\"Error\":{\"Message\":" + JSONObject.quote(String.valueOf(e)) + ",\"Code\":\"500\"}}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(500, body.length);
            exchange.getResponseBody().write(body);
        } finally {
            exchange.close();
        }
    }

    /** Random base64url text of the given number of bytes (tokens, codes, sessions). */
    static String random(int bytes) {
        byte[] b = new byte[bytes];
        new SecureRandom().nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    /** One request: its path, parameters (query, and form body) and headers, and the ways to answer. */
    static final class Call {
        final HttpExchange exchange;
        final String method;
        final String path;
        final String body;
        final Map<String, String> params = new LinkedHashMap<>();

        Call(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getRawPath();
            body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            parse(exchange.getRequestURI().getRawQuery());
            if (!body.trim().startsWith("{")) {
                parse(body);
            }
        }

        /** Form pairs; a key given twice keeps both values, comma-joined (the app sends lists so). */
        private void parse(String text) {
            if (text == null) {
                return;
            }
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (pair.isEmpty()) {
                    continue;
                }
                String key = decode(eq < 0 ? pair : pair.substring(0, eq));
                String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
                params.merge(key, value, (a, b) -> a + "," + b);
            }
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (Exception e) {
                return s;
            }
        }

        String param(String key) {
            return params.get(key);
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** The token of an "Authorization: Bearer" header, or null. */
        String bearer() {
            String auth = header("Authorization");
            return auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : null;
        }

        /** A cookie of the Cookie header, or null. */
        String cookie(String name) {
            String cookies = header("Cookie");
            if (cookies != null) {
                for (String part : cookies.split(";")) {
                    String[] kv = part.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equals(name)) {
                        return kv[1];
                    }
                }
            }
            return null;
        }

        JSONObject jsonBody() throws Exception {
            return new JSONObject(body);
        }

        void addHeader(String name, String value) {
            exchange.getResponseHeaders().add(name, value);
        }

        void send(int status, String contentType, String text) throws IOException {
            byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", contentType + "; charset=UTF-8");
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            if (bytes.length > 0) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
        }

        void json(int status, Object json) throws IOException {
            send(status, "application/json", json.toString());
        }

        void redirect(String location) throws IOException {
            addHeader("Location", location);
            send(302, "text/plain", "");
        }
    }
}
