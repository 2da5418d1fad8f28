// Stand-in for the app's backend: an in-process HTTP server (plus an https twin behind a small
// CONNECT proxy) that answers every URL the app calls, matched by path, with state in memory
// seeded from /server-seed.json. Started by the tests and the launcher.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

public final class StubServer {
    /** A Bearer token that is unknown or expired: HTTP 401 "Unauthorized", body {"error":..}. */
    static final class Unauthorized extends RuntimeException {
    }

    /*
     * TLS: data/server-tls.p12 (PKCS12, password "stubserver") was made once with
     * keytool -genkeypair -alias stubserver -keyalg RSA -keysize 2048 -startdate "2000/01/01 00:00:00"
     *   -validity 36500 -dname "CN=api.example, O=Stub Server"
     *   -ext "SAN=dns:api.example,dns:api.coin.example,dns:api.backend.example,dns:api-server.example,
     *   dns:api.app-host.example,dns:api.app.example,dns:api.coin-market.example,dns:api.coinchart.example,
     *   dns:api.market.example,dns:api.quotes.example,dns:api.walletapp.example,dns:app.example,
     *   dns:charts.example,dns:h5-server.example,dns:h5.app.example,dns:h5.company.example,dns:h5.example,
     *   dns:market.example,dns:news-api.example,dns:news.example,dns:static.example,dns:update.example,
     *   dns:wallet.example,dns:www.portal.example" -storetype PKCS12 (every host the app calls),
     * then its certificate was re-imported into the same store as trustedCertEntry "stubserver-trust".
     */
    private static final String TLS_PASSWORD = "stubserver";
    /** Login-family calls: a stale Bearer token is ignored there, so a user can sign in again. */
    private static final Set<String> OPEN = Set.of("sendsms", "fastLogin", "accountLogin", "register", "resetPwd", "platformLogin");
    /**
     * Routing: every "Object name(Req)" method of Accounts, Content, Market, Wallet and this class
     * answers the paths whose last segment is its name; these path segments use other names.
     */
    private static final Map<String, String> ALIAS = Map.of("new", "list", "new_watch", "newWatch", "new_my", "newMy", "hot_search_lst", "hotSearch",
            "recommend_kol", "recommendKol", "my_watch", "myWatch");
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");
    private static Path trustStore;

    private final Accounts accounts;
    private final Content content;
    private final Market market;
    private final Wallet wallet;
    private final JsonObject pages;
    private final Map<String, Function<Req, Object>> routes = new HashMap<>();
    private final List<String> log = new ArrayList<>();
    private final Map<String, Map<String, String>> lastParams = new HashMap<>();
    private final List<byte[]> uploads = new ArrayList<>();
    private final List<String> uploadTypes = new ArrayList<>();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    });
    private HttpServer http;
    private HttpsServer https;
    private ServerSocket connectProxy;

    private StubServer() throws IOException {
        JsonObject seed;
        try (InputStream in = StubServer.class.getResourceAsStream("/server-seed.json")) {
            if (in == null) throw new IOException("server-seed.json is not on the class path");
            seed = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        accounts = new Accounts(seed);
        market = new Market(seed);
        content = new Content(seed, market);
        wallet = new Wallet(seed, accounts, market);
        pages = seed.getAsJsonObject("pages");
        for (Object part : new Object[]{accounts, content, market, wallet, this}) {
            for (Method m : part.getClass().getDeclaredMethods()) {
                if (m.getReturnType() == Object.class && !m.isSynthetic() && Arrays.equals(m.getParameterTypes(), new Class<?>[]{Req.class})) {
                    m.setAccessible(true);
                    routes.put(m.getName(), r -> call(m, part, r));
                }
            }
        }
        ALIAS.forEach((path, method) -> routes.put(path, routes.remove(method)));
    }

    private static Object call(Method m, Object part, Req r) {
        try {
            return m.invoke(part, r);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Binds 127.0.0.1 on ephemeral ports with fresh state and points the JVM at it: http.proxy*
     * to the plain server, https.proxy* to the CONNECT proxy, javax.net.ssl.trustStore* to a copy
     * of the server's keystore.
     */
    public static StubServer start() {
        try {
            Path trust = trustStore();
            System.setProperty("javax.net.ssl.trustStore", trust.toString());
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            System.setProperty("javax.net.ssl.trustStorePassword", TLS_PASSWORD);
            // Under Robolectric the TLS provider is Conscrypt, whose default trust manager reads
            // Android's CA store; the JDK's SunX509 one reads the trust store set above.
            java.security.Security.setProperty("ssl.TrustManagerFactory.algorithm", "SunX509");
            StubServer s = new StubServer();
            InetAddress lo = InetAddress.getByName("127.0.0.1");
            s.http = HttpServer.create(new InetSocketAddress(lo, 0), 0);
            s.http.createContext("/", s::handle);
            s.http.setExecutor(s.pool);
            s.https = HttpsServer.create(new InetSocketAddress(lo, 0), 0);
            s.https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            s.https.createContext("/", s::handle);
            s.https.setExecutor(s.pool);
            s.connectProxy = new ServerSocket(0, 50, lo);
            s.http.start();
            s.https.start();
            s.pool.execute(s::acceptTunnels);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(s.http.getAddress().getPort()));
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(s.connectProxy.getLocalPort()));
            return s;
        } catch (Exception e) {
            throw new IllegalStateException("stub server did not start", e);
        }
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
        try {
            connectProxy.close();
        } catch (IOException ignored) {
        }
        pool.shutdownNow();
    }

    public synchronized String smsCode(String phone) {
        return accounts.sentCodes.get(phone);
    }

    public synchronized void expireTokens() {
        accounts.expireTokens();
    }

    public synchronized List<String> requests() {
        return new ArrayList<>(log);
    }

    public synchronized String lastParam(String path, String name) {
        Map<String, String> p = lastParams.get(path);
        return p == null ? null : p.get(name);
    }

    /** Test hook: the version /update announces (seed: 1, i.e. no update) and whether it is forced. */
    public synchronized void setLatestVersion(int version, boolean forced) {
        accounts.update.addProperty("version", version);
        accounts.update.addProperty("is_update", forced ? "1" : "0");
    }

    /** Test hook: review a KOL application ("2" refused with reason, "3" approved: the user gets a KOL entry). */
    public synchronized void setKolStatus(String phone, String isKol, String refuse) {
        Accounts.User u = accounts.byPhone(phone);
        if (u == null) throw new IllegalArgumentException("no account for " + phone);
        u.isKol = isKol;
        u.refuse = refuse == null ? "" : refuse;
        if (isKol.equals("3")) content.createKolFor(u);
    }

    /** Test hook: count new articles by an approved KOL's entry ("作品1" oldest .. "作品N" newest). */
    public synchronized void publish(String phone, int count) {
        Accounts.User u = accounts.byPhone(phone);
        if (u == null) throw new IllegalArgumentException("no account for " + phone);
        content.publishFor(u, count);
    }

    /** Test hook: count more coins (COIN001, ...), listed on the first exchange, as a real top list is long. */
    public synchronized void addCoins(int count) {
        market.addCoins(count);
    }

    // ---- TLS and the CONNECT proxy ----

    private static synchronized Path trustStore() throws IOException {
        if (trustStore == null) {
            Path p = Files.createTempFile("stubserver-trust", ".p12");
            p.toFile().deleteOnExit();
            try (InputStream in = StubServer.class.getResourceAsStream("/server-tls.p12")) {
                if (in == null) throw new IOException("server-tls.p12 is not on the class path");
                Files.copy(in, p, StandardCopyOption.REPLACE_EXISTING);
            }
            trustStore = p;
        }
        return trustStore;
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = StubServer.class.getResourceAsStream("/server-tls.p12")) {
            ks.load(in, TLS_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, TLS_PASSWORD.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private void acceptTunnels() {
        while (!connectProxy.isClosed()) {
            try {
                Socket client = connectProxy.accept();
                pool.execute(() -> tunnel(client));
            } catch (IOException | java.util.concurrent.RejectedExecutionException e) {
                return;
            }
        }
    }

    /** Answers "CONNECT host:443" with 200 and pipes the bytes to the https server, whatever the host. */
    private void tunnel(Socket client) {
        try (client; Socket target = new Socket()) {
            InputStream in = client.getInputStream();
            StringBuilder head = new StringBuilder();
            while (!head.toString().endsWith("\r\n\r\n")) {
                int b = in.read();
                if (b < 0) return;
                head.append((char) b);
            }
            OutputStream out = client.getOutputStream();
            if (!head.toString().startsWith("CONNECT ")) {
                out.write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                return;
            }
            target.connect(new InetSocketAddress("127.0.0.1", https.getAddress().getPort()));
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            Future<?> back = pool.submit(() -> pipe(target, client));
            pipe(client, target);
            back.get(10, TimeUnit.SECONDS);
        } catch (Exception ignored) {
        }
    }

    private static void pipe(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException ignored) {
        }
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Req r = new Req(ex.getRequestMethod(), path);
            r.parseUrlEncoded(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.contains("multipart/form-data") && type.contains("boundary=")) {
                r.parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim());
            } else if (body.length > 0) {
                r.parseUrlEncoded(new String(body, StandardCharsets.UTF_8));
            }
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            synchronized (this) {
                log.add(r.method + " " + path);
                lastParams.put(path, new LinkedHashMap<>(r.params));
                respond(ex, r, auth);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void respond(HttpExchange ex, Req r, String auth) throws IOException {
        String path = r.path, name = path.substring(path.lastIndexOf('/') + 1);
        if (name.endsWith(".html")) {
            send(ex, 200, "text/html;charset=utf-8", page(name.substring(0, name.length() - 5), r).getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/files/")) {
            int i = Integer.parseInt(path.split("/")[2]);
            if (i >= uploads.size()) send(ex, 404, "text/plain", new byte[0]);
            else send(ex, 200, uploadTypes.get(i), uploads.get(i));
        } else if (path.startsWith("/download/")) {
            send(ex, 200, "application/vnd.android.package-archive",
                    ("stub update package, version " + accounts.update.get("version")).getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/images/") || name.endsWith(".png") || name.endsWith(".jpg")) {
            send(ex, 200, "image/png", PNG);
        } else if (name.endsWith(".css") || name.endsWith(".js")) {
            send(ex, 200, name.endsWith(".css") ? "text/css" : "application/javascript", new byte[0]);
        } else if (!routes.containsKey(name)) {
            send(ex, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
        } else {
            JsonObject reply;
            int code = 200;
            try {
                String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : "";
                boolean open = OPEN.contains(name) || (name.equals("bind") && !r.p("code").isEmpty());
                if (!token.isEmpty()) {
                    try {
                        r.user = accounts.byToken(token);
                    } catch (Unauthorized e) {
                        if (!open) throw e;
                    }
                }
                Object data = routes.get(name).apply(r);
                reply = Req.obj("status", 1, "data", data instanceof JsonElement ? (JsonElement) data : new JsonPrimitive(String.valueOf(data)), "msg", "");
            } catch (Req.Refused e) {
                reply = Req.obj("status", 0, "data", "", "msg", e.getMessage());
            } catch (Unauthorized e) {
                code = 401;
                reply = Req.obj("error", "Unauthorized");
            }
            send(ex, code, "application/json;charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }

    private String page(String name, Req r) {
        String title = pages.has(name) ? pages.get(name).getAsString() : name;
        String text = name.equals("share") ? content.articleTitle(r.pInt("id", -1)) : "";
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1><p>" + text + "</p><p>page: " + name + "</p></body></html>";
    }

    /** Multipart field "file": stores the bytes and returns the URL this server serves them at. */
    private Object upload(Req r) {
        r.needUser();
        byte[] data = r.files.get("file");
        if (data == null || data.length == 0) throw Req.refuse("请选择要上传的文件");
        String fileName = r.fileInfo.get("file")[0].replaceAll("[^\\w.-]", "_");
        uploads.add(data);
        uploadTypes.add(r.fileInfo.get("file")[1]);
        return Req.obj("url", "http://api.example/files/" + (uploads.size() - 1) + "/" + fileName);
    }
}
