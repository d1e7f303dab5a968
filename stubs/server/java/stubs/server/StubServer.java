/*
 * Stand-in for the app's server, written for this project: one small HTTP server (JDK
 * com.sun.net.httpserver, Gson) that answers the app's operator API, captcha, version service, UHF
 * band service, web page and downloads from the request and the seed (stubs/server/seed.json).
 * Start: mvn -q test-compile exec:exec@server   (or StubServer.start(0) from a test)
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {

    /** Envelope codes, as HttpResult.CODE_OK and ServerErrorMapper of the app read them. */
    static final String OK = "200";
    static final String TOKEN_INVALID = "tc.common.InvalidTokenException";
    static final String WRONG_PASSWORD = "tc.user.WrongPasswordException";
    static final String WRONG_VERIFY_CODE = "tc.user.WrongVerifyCodeException";
    static final String ACCOUNT_NOT_FOUND = "tc.user.AccountNotFoundException";
    static final String INVALID_PARAMS = "tc.common.InvalidRequestParamsException";

    /** Cookie set with the captcha image and read by user/appLogin. */
    public static final String SESSION_COOKIE = "VCTBSESSION";

    static final String OPERATOR = "/operatorapi/";
    static final String UHF_PATH = "/SSCC/Share/mac_code/get_info_json.ashx";

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final SecureRandom RANDOM = new SecureRandom();

    /** A business error: HTTP 200 with this code in the envelope. */
    static final class ApiError extends Exception {
        final String code;

        ApiError(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One operator API path; returns the envelope's data. */
    interface Route {
        Object handle(Call call) throws ApiError;
    }

    final Seed seed;
    final Records records = new Records(this);
    final Services services = new Services(this);
    /** session id → captcha code drawn for it (removed by the next login attempt). */
    private final Map<String, String> captchas = new HashMap<>();
    private String lastCaptchaSession;
    /** token → account. */
    private final Map<String, String> tokens = new HashMap<>();
    /** Operator API paths (after /operatorapi/), all POST. */
    private final Map<String, Route> routes = new HashMap<>();
    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    });

    private StubServer(Seed seed, int port) throws IOException {
        this.seed = seed;
        AccountRoutes.register(this, routes);
        records.register(routes);
        VidRoutes.register(this, routes);
        routes.put("resource/upload", services::upload);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(executor);
        http.start();
    }

    /** Starts on 127.0.0.1 (port 0: a free port) with the seed of Seed.defaultPath(). */
    public static StubServer start(int port) throws IOException {
        return start(port, Seed.defaultPath());
    }

    public static StubServer start(int port, Path seedFile) throws IOException {
        return new StubServer(Seed.load(seedFile), port);
    }

    /** e.g. http://127.0.0.1:8080 (no trailing slash): the value for the app's vctb.server. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The code shown by the most recently drawn captcha image (null before the first). */
    public synchronized String captchaCode() {
        return lastCaptchaSession == null ? null : captchas.get(lastCaptchaSession);
    }

    /** The code shown by the captcha image of this session cookie value (null if none is pending). */
    public synchronized String captchaCode(String sessionId) {
        return captchas.get(sessionId);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer server = start(port);
        System.out.println("VCTB stand-in server at " + server.getBaseUrl()
                + " (seed " + Seed.defaultPath().toAbsolutePath().normalize() + ")");
        System.out.println("Accounts: " + server.accountsLine());
        System.out.println("Run the app with -Dvctb.server=" + server.getBaseUrl()
                + " -Dvctb.uhfInfoUrl=" + server.getBaseUrl() + UHF_PATH);
        Thread.currentThread().join();
    }

    private String accountsLine() {
        StringBuilder sb = new StringBuilder();
        for (Seed.User u : seed.users) sb.append(sb.length() == 0 ? "" : ", ").append(u.account).append('/').append(u.password);
        return sb.toString();
    }

    // ---------------------------------------------------------------- sessions, captcha, tokens

    /** Draws a new 4-digit code for the caller's session (a new session when it has none). */
    synchronized String[] newCaptcha(Call call) {
        String session = call.cookie(SESSION_COOKIE);
        if (session == null || session.isEmpty()) session = randomHex(16);
        String code = String.format("%04d", RANDOM.nextInt(10000));
        captchas.put(session, code);
        lastCaptchaSession = session;
        return new String[]{session, code};
    }

    /** The pending code of the caller's session, removed: each login attempt uses up its captcha. */
    synchronized String takeCaptcha(Call call) {
        String session = call.cookie(SESSION_COOKIE);
        return session == null ? null : captchas.remove(session);
    }

    synchronized String newToken(Seed.User user) {
        String token = randomHex(16);
        tokens.put(token, user.account);
        return token;
    }

    private synchronized Seed.User userOf(String token) {
        String account = token == null ? null : tokens.get(token);
        return account == null ? null : seed.user(account);
    }

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    // ---------------------------------------------------------------- routing

    private void handle(HttpExchange ex) throws IOException {
        try {
            Call call = new Call(ex);
            String path = call.path;
            String method = ex.getRequestMethod();
            if (path.startsWith(OPERATOR)) {
                String sub = path.substring(OPERATOR.length());
                if ("GET".equals(method) && sub.equals("user/captcha")) {
                    services.captcha(call);
                } else if ("GET".equals(method) && sub.startsWith("resource/file/")) {
                    services.download(call, sub.substring("resource/file/".length()));
                } else if ("POST".equals(method) && routes.containsKey(sub)) {
                    operator(call, sub);
                } else {
                    send(ex, 404, "text/plain; charset=utf-8", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
                }
            } else if ("POST".equals(method) && path.equals("/api/v1/version")) {
                envelope(call, services::version);
            } else if ("POST".equals(method) && path.equals(UHF_PATH)) {
                services.uhf(call);
            } else if ("GET".equals(method) && (path.startsWith("/h5/") || path.startsWith("/apk/"))) {
                services.page(call);
            } else {
                send(ex, 404, "text/plain; charset=utf-8", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("code", "500");
            body.put("message", String.valueOf(e));
            send(ex, 500, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /**
     * Every operator path but user/appLogin needs a token of a logged-in user in x-api-token: the
     * header, or else the cookie that the login sets (the app stores the token only once its login
     * steps are all done, so the steps between carry the cookie).
     */
    private void operator(Call call, String sub) throws IOException {
        envelope(call, c -> {
            if (!sub.equals("user/appLogin")) {
                String token = c.header("x-api-token");
                c.user = userOf(token == null || token.isEmpty() ? c.cookie("x-api-token") : token);
                if (c.user == null) throw new ApiError(TOKEN_INVALID, "missing or invalid token");
            }
            return routes.get(sub).handle(c);
        });
    }

    /** HTTP 200 with {code, message, data}: code "200" and the route's data, or the error's code. */
    private void envelope(Call call, Route route) throws IOException {
        Map<String, Object> body = new LinkedHashMap<>();
        try {
            Object data;
            synchronized (this) {
                data = route.handle(call);
            }
            body.put("code", OK);
            body.put("message", "success");
            body.put("data", data);
        } catch (ApiError e) {
            body.put("code", e.code);
            body.put("message", e.getMessage());
        }
        send(call.ex, 200, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String contentType, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
