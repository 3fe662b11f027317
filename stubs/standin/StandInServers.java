// Stands in for the network the app calls: one HTTPS server on 127.0.0.1:443 handing each request by its path to the stand-in for that server.
package standin;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

/**
 * Start with {@link #start()}. The build (pom.xml, target/standin) makes the key pair, the trust store and the hosts file
 * that send the code's host names here: run the JVM with -Djdk.net.hosts.file=target/standin/hosts and
 * -Djavax.net.ssl.trustStore=target/standin/truststore.p12 (password changeit), as the tests do.
 * System properties: standin.keystore (default target/standin/server.p12), standin.port (default 443), standin.offline
 * (true: every request goes unanswered, as with the network down).
 */
public final class StandInServers {

    interface Service {
        void handle(Call call) throws Exception;
    }

    private static final Map<String, Service> PATHS = new LinkedHashMap<>(); // path prefix -> service

    static {
        PATHS.put("/PsmWebService/", TicketService::handle);
        PATHS.put("/yconnect/", SignInService::handle);
        PATHS.put("/browsersync/", SignInService::handle);
        PATHS.put("/passport/", SignInService::handle);
        PATHS.put("/manage_auth_device", SignInService::handle);
        PATHS.put("/v2/acookie/", ACookieService::handle);
        PATHS.put("/prod/android/", ForceUpdateService::handle);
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
            ServerSocket server = tls.getServerSocketFactory().createServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
            ExecutorService threads = Executors.newCachedThreadPool(r -> {
                Thread thread = new Thread(r, "standin");
                thread.setDaemon(true);
                return thread;
            });
            threads.execute(() -> {
                while (true) {
                    try {
                        Socket socket = server.accept();
                        threads.execute(() -> serve(socket));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            System.getProperties().remove("standin.started");
            throw new IllegalStateException("stand-in servers did not start", e);
        }
    }

    /** One HTTP/1.1 exchange per connection (answered with Connection: close). */
    private static void serve(Socket socket) {
        try (Socket s = socket) {
            s.setSoTimeout(30000);
            Call call = new Call(new BufferedInputStream(s.getInputStream()), s.getOutputStream());
            // The request has already been read when the socket is closed with no bytes sent. The
            // client therefore sees the server drop an open connection, not a refused connect or a
            // timeout as when the network is down.
            if (Boolean.getBoolean("standin.offline")) {
                return; // the network is down: the connection closes unanswered
            }
            try {
                Service service = PATHS.entrySet().stream().filter(p -> call.path.startsWith(p.getKey()))
                        .map(Map.Entry::getValue).findFirst().orElse(null);
                if (service == null) {
                    call.send(404, "text/plain", "unknown path " + call.path);
                } else {
                    service.handle(call);
                }
            } catch (Exception e) {
                // Any exception from a handler becomes a 500 whose JSON body carries the
                // exception's text.
                call.json(500, "{\"Error\":{\"Message\":" + JSONObject.quote(String.valueOf(e)) + ",\"Code\":\"500\"}}");
            }
        } catch (IOException e) {
            // the client went away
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
        final String path;
        final String body;
        final Map<String, String> params = new LinkedHashMap<>();
        private final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        private final List<String> responseHeaders = new ArrayList<>();
        private final OutputStream out;

        Call(InputStream in, OutputStream out) throws IOException {
            this.out = out;
            String[] line = readLine(in).split(" ");
            String target = line.length > 1 ? line[1] : "/";
            int q = target.indexOf('?');
            path = q < 0 ? target : target.substring(0, q);
            for (String h = readLine(in); !h.isEmpty(); h = readLine(in)) {
                int colon = h.indexOf(':');
                if (colon > 0) {
                    headers.put(h.substring(0, colon).trim(), h.substring(colon + 1).trim());
                }
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if ("chunked".equalsIgnoreCase(header("Transfer-Encoding"))) {
                for (int n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16); n > 0; n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) {
                    bytes.write(in.readNBytes(n));
                    readLine(in);
                }
            } else if (header("Content-Length") != null) {
                bytes.write(in.readNBytes(Integer.parseInt(header("Content-Length").trim())));
            }
            body = bytes.toString(StandardCharsets.UTF_8);
            parse(q < 0 ? null : target.substring(q + 1));
            // The body is read as form pairs whenever it does not start with "{", whatever its
            // Content-Type. Its pairs merge with the query's under the same comma rule.
            if (!body.trim().startsWith("{")) {
                parse(body);
            }
        }

        private static String readLine(InputStream in) throws IOException {
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
                if (c != '\r') {
                    line.write(c);
                }
            }
            return line.toString(StandardCharsets.UTF_8);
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
            return headers.get(name);
        }

        /** The first header whose name ends in the suffix (any case), or null. */
        String headerEndingIn(String suffix) {
            return headers.entrySet().stream().filter(h -> h.getKey().toLowerCase(Locale.ROOT).endsWith(suffix.toLowerCase(Locale.ROOT)))
                    .map(Map.Entry::getValue).findFirst().orElse(null);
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
            responseHeaders.add(name + ": " + value);
        }

        void send(int status, String contentType, String text) throws IOException {
            byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
            // The reason phrase is "OK" below 300, "Found" from 300 to 399 and "Error" from 400
            // on, not the standard phrase for each status.
            StringBuilder head = new StringBuilder("HTTP/1.1 ").append(status).append(status < 300 ? " OK" : status < 400 ? " Found" : " Error")
                    .append("\r\nContent-Type: ").append(contentType).append("; charset=UTF-8\r\nContent-Length: ").append(bytes.length)
                    .append("\r\nConnection: close\r\n");
            for (String h : responseHeaders) {
                head.append(h).append("\r\n");
            }
            out.write(head.append("\r\n").toString().getBytes(StandardCharsets.UTF_8));
            out.write(bytes);
            out.flush();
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
