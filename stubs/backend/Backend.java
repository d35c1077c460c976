// Stand-in for the company's server (not available): the HTTP server, its protocol and the routing.
package backend;

import app.callbacks.AppConstants;
import app.common.ApiUrls;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app's server on 127.0.0.1. Requests are form POSTs to base + "api/<name>" whose every value
 * is AES-encrypted (AES/CBC/PKCS5 with AppConstants.secretKey; 16 hex characters of IV before the
 * ciphertext; Base64), as AppHelper.encryptAes does. ApiRequest adds customer_id and comman_token
 * (the session token) to every request. The reply body is the same encryption of a JSON text or
 * of a bare status code. The IP lookup (ApiUrls.ipUrl) is a plain GET answered with the caller's
 * IP. Each area of endpoints registers its routes with on(...).
 */
public final class Backend {
    /** Who may call a route: anyone; a session even while locked (the PIN area); an open session. */
    public enum Access { OPEN, LOCKED_SESSION, SESSION }

    public interface Handler {
        /** The plain reply: a JSON text or a bare status code. */
        String handle(Call call) throws Exception;
    }

    /** One decrypted request: its parameters and, on a session route, the signed-in user. */
    public static final class Call {
        public final Map<String, String> params;
        public final State.User user;

        Call(Map<String, String> params, State.User user) {
            this.params = params;
            this.user = user;
        }

        /** The parameter's value; a missing one makes the request invalid (status 10). */
        public String param(String name) {
            String value = params.get(name);
            if (value == null) {
                throw new IllegalArgumentException("missing parameter " + name);
            }
            return value;
        }
    }

    private record Route(Access access, Handler handler) {
    }

    /** A route that reads the request as it came (a multipart upload, a file) and answers its own bytes. */
    public interface RawHandler {
        byte[] handle(String contentType, byte[] body) throws Exception;
    }

    public State state;
    private final HttpServer server;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, RawHandler> rawRoutes = new HashMap<>();
    private final String ipPath;

    private Backend(HttpServer server, State state) throws IOException {
        this.server = server;
        this.state = state;
        this.ipPath = URI.create(ApiUrls.ipUrl).getPath();
        register();
        server.createContext("/", this::exchange);
        server.start();
    }

    private void register() throws IOException {
        SignIn.register(this);
        Home.register(this);
        Settings.register(this);
        MoneyTransfer.register(this);
        Aeps.register(this);
        Reports.register(this);
        Bills.register(this);
        Recharge.register(this);
        Registration.register(this);
        WebPages.register(this);
        Payments.register(this);
        Profile.register(this);
        Shop.register(this);
        Images.register(this);
    }

    /** Back to the seeded state (each test starts from it). */
    public synchronized void reset() throws IOException {
        state = State.load(seed());
        routes.clear();
        rawRoutes.clear();
        register();
    }

    static Path seed() {
        return Path.of(System.getProperty("fennotro.seed", "stubs/backend/seed.json"));
    }

    /**
     * Starts on the port (0: a free one) with the state read from the seed file (system property
     * fennotro.seed). The port is also set as fennotro.port, the app's server port, when the app's
     * addresses are read after this.
     */
    public static Backend start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        System.setProperty("fennotro.port", String.valueOf(server.getAddress().getPort()));
        return new Backend(server, State.load(seed()));
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Routes the app's address (an ApiUrls / Constants URL) to the handler. */
    public void on(String url, Access access, Handler handler) {
        routes.put(URI.create(url).getPath(), new Route(access, handler));
    }

    /** Routes the address to a handler of the raw request. */
    public void onRaw(String url, RawHandler handler) {
        rawRoutes.put(URI.create(url).getPath(), handler);
    }

    private synchronized void exchange(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Route route = routes.get(path);
        if (path.equals(ipPath)) {
            reply(exchange, 200, exchange.getRemoteAddress().getAddress().getHostAddress());
        } else if (rawRoutes.containsKey(path)) {
            byte[] answer;
            try {
                answer = rawRoutes.get(path).handle(exchange.getRequestHeaders().getFirst("Content-Type"), exchange.getRequestBody().readAllBytes());
            } catch (Exception e) {
                e.printStackTrace();
                answer = encrypt("-9").getBytes(StandardCharsets.UTF_8);
            }
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        } else if (route == null) {
            reply(exchange, 404, "");
        } else {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String answer = answer(route, body);
            System.out.println("backend: " + path + " -> " + (answer.length() > 160 ? answer.substring(0, 160) + "…" : answer));
            reply(exchange, 200, encrypt(answer));
        }
    }

    /** The plain reply to one request: the session checks, then the route's handler. */
    private String answer(Route route, String body) {
        try {
            Map<String, String> params = new HashMap<>();
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            decrypt(URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8)));
                }
            }
            State.User user = null;
            if (route.access != Access.OPEN) {
                user = state.session(params.get("customer_id"), params.get("comman_token"));
                if (user == null) {
                    return "-11";
                }
                if (user.locked && route.access == Access.SESSION) {
                    return "-10";
                }
            }
            return route.handler.handle(new Call(params, user));
        } catch (IllegalArgumentException | java.security.GeneralSecurityException e) {
            return "10";
        } catch (Exception e) {
            e.printStackTrace();
            return "-9";
        }
    }

    private static void reply(HttpExchange exchange, int code, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static SecretKeySpec key() {
        return new SecretKeySpec(AppConstants.secretKey.getBytes(StandardCharsets.UTF_8), "AES");
    }

    /** As AppHelper.encryptAes: 8 random bytes as 16 hex characters are the IV, sent before the ciphertext. */
    public static String encrypt(String plain) {
        try {
            byte[] random = new byte[8];
            new SecureRandom().nextBytes(random);
            byte[] iv = HexFormat.of().formatHex(random).getBytes(StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(ByteBuffer.allocate(iv.length + encrypted.length).put(iv).put(encrypted).array());
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** As AppHelper.decryptAes; the app's Base64 is line-wrapped. */
    public static String decrypt(String text) throws java.security.GeneralSecurityException {
        byte[] data = Base64.getMimeDecoder().decode(text);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(data, 0, 16));
        return new String(cipher.doFinal(data, 16, data.length - 16), StandardCharsets.UTF_8);
    }

    /** Runs the server on the port given as argument or by fennotro.port (default 8080). */
    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("fennotro.port", "8080"));
        System.out.println("backend: listening on port " + start(port).port());
    }
}
