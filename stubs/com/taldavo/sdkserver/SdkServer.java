/*
 * Stands in for the telehealth SDK's REST server (com.taldavo.sdk talks to it; the real one can't be
 * had here). An in-memory HTTP server on a loopback port (JDK com.sun.net.httpserver), seeded from
 * SdkSeed. Every answer is {"<payloadKey>": ..., "links": [{"name", "url"}]}, errors are
 * {"olcError", "message", "httpResponseCode"}. The SDK follows the links it is given, so the paths
 * below are this stand-in's own.
 *
 * start() starts it once, sets the setting sdk.server.url (a system property) that points the SDK
 * at it, and returns its base URL. sdk.server.tokenTtlSeconds sets how long a session token lives
 * (default 3600); an unknown or expired token is answered 401. command() takes the console's
 * words for the server's side ("expire" ends every session).
 */
package com.taldavo.sdkserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SdkServer {

    /** The setting that points the SDK at this server. */
    public static final String URL_PROPERTY = "sdk.server.url";
    public static final String TOKEN_TTL_PROPERTY = "sdk.server.tokenTtlSeconds";

    /** A request as a handler sees it: path groups, query and form fields, JSON body, session. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Matcher match;
        public final Map<String, String> params;
        public final String body;
        public final Session session;
        public final String authorization;
        public final byte[] bytes;
        public final String contentType;

        Request(String method, String path, Matcher match, Map<String, String> params, String body, Session session,
                String authorization, byte[] bytes, String contentType) {
            this.method = method;
            this.path = path;
            this.match = match;
            this.params = params;
            this.body = body;
            this.session = session;
            this.authorization = authorization;
            this.bytes = bytes;
            this.contentType = contentType;
        }

        public JsonObject json() {
            return body == null || body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        }
    }

    /** An answer: status and JSON text (null for no body), or bytes of another type (an image). */
    public static final class Response {
        public final int status;
        public final String body;
        public final byte[] bytes;
        public final String type;

        public Response(int status, String body) {
            this(status, body, null, null);
        }

        public Response(int status, String body, byte[] bytes, String type) {
            this.status = status;
            this.body = body;
            this.bytes = bytes;
            this.type = type;
        }
    }

    public interface Handler {
        Response handle(Request request);
    }

    /** A signed-in consumer's session. */
    public static final class Session {
        public final String token;
        public final JsonObject account;
        final long expiresAt;

        Session(String token, JsonObject account, long expiresAt) {
            this.token = token;
            this.account = account;
            this.expiresAt = expiresAt;
        }

        public String memberId() {
            return account.getAsJsonObject("member").getAsJsonObject("id").get("encryptedId").getAsString();
        }
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final boolean needsSession;
        final Handler handler;

        Route(String method, String regex, boolean needsSession, Handler handler) {
            this.method = method;
            this.pattern = Pattern.compile(regex);
            this.needsSession = needsSession;
            this.handler = handler;
        }
    }

    private static final Gson GSON = new Gson();
    private static final List<Route> ROUTES = new ArrayList<>();
    private static final Map<String, Session> SESSIONS = new ConcurrentHashMap<>();
    private static final List<String[]> MEMBER_LINKS = new ArrayList<>();
    private static HttpServer server;
    private static String baseUrl;
    private static JsonObject data;

    private SdkServer() {
    }

    /** Starts the server once (seeded), points the SDK at it and returns its base URL. */
    public static synchronized String start() {
        if (server != null) {
            System.setProperty(URL_PROPERTY, baseUrl);
            return baseUrl;
        }
        try {
            data = JsonParser.parseString(SdkSeed.JSON).getAsJsonObject();
            SESSIONS.clear();
            ROUTES.clear();
            MEMBER_LINKS.clear();
            registerRoutes();
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", SdkServer::serve);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "sdk-server");
                t.setDaemon(true);
                return t;
            }));
            server.start();
            baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
            System.setProperty(URL_PROPERTY, baseUrl);
            return baseUrl;
        } catch (IOException e) {
            throw new IllegalStateException("SDK stand-in server failed to start", e);
        }
    }

    /** Stops the server; the next start() begins again from the seed. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            baseUrl = null;
        }
    }

    /** Ends every session, as if their tokens had expired. */
    public static void expireSessions() {
        SESSIONS.clear();
    }

    /** The console's line for this server ("sdkserver expire" ends every session). */
    public static String command(String line) {
        String word = line == null ? "" : line.trim().replaceFirst("^sdkserver\\s*", "");
        if (word.startsWith("clinician")) {
            return WaitingRoomRoutes.command(word);
        }
        if (word.equals("expire")) {
            expireSessions();
            return "SDK server: every session expired";
        }
        String answer = AccountRoutes.command(word);
        answer = answer != null ? answer : CallbackRoutes.command(word);
        if (answer != null) {
            return answer;
        }
        String messages = SecureMessageRoutes.command(word);
        if (messages != null) {
            return messages;
        }
        return "SDK server: unknown command '" + word + "' (expire, code <username>, reply <username> <text>, clinician ...)";
    }

    /** Adds an endpoint (later issues add theirs). Routes are tried in the order they were added. */
    public static synchronized void route(String method, String regex, boolean needsSession, Handler handler) {
        ROUTES.add(new Route(method, regex, needsSession, handler));
    }

    /** Adds a link to every consumer (member) answer: its URL is the member's path plus the suffix. */
    public static synchronized void memberLink(String name, String pathSuffix) {
        MEMBER_LINKS.add(new String[]{name, pathSuffix});
    }

    public static String url(String path) {
        return baseUrl + path;
    }

    public static JsonObject data() {
        return data;
    }

    // ---- the JSON envelope ----

    public static JsonObject link(String name, String path) {
        JsonObject link = new JsonObject();
        link.addProperty("name", name);
        link.addProperty("url", url(path));
        return link;
    }

    public static JsonArray links(String... namesAndPaths) {
        JsonArray links = new JsonArray();
        for (int i = 0; i + 1 < namesAndPaths.length; i += 2) {
            links.add(link(namesAndPaths[i], namesAndPaths[i + 1]));
        }
        return links;
    }

    public static Response ok(String payloadKey, JsonElement payload, JsonArray links) {
        JsonObject body = new JsonObject();
        body.add(payloadKey, payload);
        body.add("links", links == null ? new JsonArray() : links);
        return new Response(200, GSON.toJson(body));
    }

    public static Response noContent() {
        return new Response(204, null);
    }

    public static Response error(int status, String reason, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("olcError", reason);
        body.addProperty("message", message);
        body.addProperty("httpResponseCode", status);
        return new Response(status, GSON.toJson(body));
    }

    // ---- the endpoints of sign-in, consumer and legal texts ----

    private static void registerRoutes() {
        AccountRoutes.register();
        route("GET", "/api/v1/initialization", false, r -> ok("initialization", data.get("initialization"),
                AccountRoutes.addBaseLinks(links("authenticate", "/api/v1/authentication",
                        "authenticateMutual", "/api/v1/authentication/mutual",
                        "enrollmentDisclaimer", "/api/v1/legal/enrollmentDisclaimer",
                        "remoteLog", "/api/v1/log",
                        "visitConfiguration", "/api/v1/visitConfiguration",
                        "buildVisit", "/api/v1/visits",
                        "ivrRequestCall", "/api/v1/ivr",
                        "videoParticipant", "/api/v1/videoParticipants",
                        "recoverEmail", "/api/v1/recoverEmail",
                        "pharmacies", "/api/v1/pharmacies",
                        "trackerTemplates", "/api/v1/trackerTemplates"))));
        route("POST", "/api/v1/authentication", false, r -> {
            JsonObject account = findAccount("username", r.params.get("username"));
            if (account == null || !account.get("password").getAsString().equals(r.params.get("password"))) {
                return error(401, "AUTHENTICATION_FAILED", "The username or password is not correct");
            }
            return authentication(account);
        });
        route("POST", "/api/v1/authentication/mutual", false, r -> {
            JsonObject account = findAccount("token", r.params.get("token"));
            if (account == null) {
                return error(401, "AUTHENTICATION_FAILED", "The token is not valid");
            }
            return authentication(account);
        });
        route("GET", "/api/v1/members/([^/]+)", true, r -> {
            if (!r.session.memberId().equals(r.match.group(1))) {
                return error(403, "FORBIDDEN", "Not this consumer");
            }
            return member(r.session.account);
        });
        route("PUT", "/api/v1/members/([^/]+)", true, r -> {
            if (!r.session.memberId().equals(r.match.group(1))) {
                return error(403, "FORBIDDEN", "Not this consumer");
            }
            return updateMember(r.session.account, r.json());
        });
        route("POST", "/api/v1/members/([^/]+)/disclaimer", true, r -> {
            r.session.account.remove("outstandingDisclaimer");
            return noContent();
        });
        route("GET", "/api/v1/legal/enrollmentDisclaimer", false, r -> {
            JsonObject text = data.getAsJsonObject("legalTexts").getAsJsonObject("enrollmentDisclaimer");
            return ok("legalNotice", text, null);
        });
        route("GET", "/api/v1/legal/([^/]+)", false, r -> {
            JsonObject text = data.getAsJsonObject("legalTexts").getAsJsonObject(r.match.group(1));
            if (text == null) {
                return error(404, "NOT_FOUND", "No such legal text");
            }
            JsonObject body = new JsonObject();
            body.add("legalText", text.get("legalText"));
            return ok("LegalTextEntity", body, null);
        });
        route("POST", "/api/v1/log", false, r -> noContent());
        PracticeRoutes.register();
        WaitingRoomRoutes.register();
        HealthRecordRoutes.register();
        InsuranceVisitRoutes.register();
        SecureMessageRoutes.register();
        RecordRoutes.register();
        CallbackRoutes.register();
    }

    private static JsonObject findAccount(String key, String value) {
        if (value == null) {
            return null;
        }
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            JsonObject account = e.getAsJsonObject();
            if (account.has(key) && account.get(key).getAsString().equalsIgnoreCase(value)) {
                return account;
            }
        }
        return null;
    }

    static Response authentication(JsonObject account) {
        Response pending = AccountRoutes.pendingAuthentication(account);
        if (pending != null) {
            return pending;
        }
        String token = UUID.randomUUID().toString();
        long ttl = Long.getLong(TOKEN_TTL_PROPERTY, 3600L);
        Session session = new Session(token, account, System.currentTimeMillis() + ttl * 1000L);
        SESSIONS.put(token, session);
        String memberPath = "/api/v1/members/" + session.memberId();
        JsonObject auth = new JsonObject();
        auth.addProperty("accessToken", token);
        JsonArray links = links("consumer", memberPath);
        if (account.has("outstandingDisclaimer")) {
            String key = account.get("outstandingDisclaimer").getAsString();
            JsonObject text = data.getAsJsonObject("legalTexts").getAsJsonObject(key);
            JsonObject disclaimer = new JsonObject();
            JsonObject id = new JsonObject();
            id.addProperty("encryptedId", key);
            disclaimer.add("id", id);
            disclaimer.add("title", text.get("title"));
            disclaimer.add("required", text.get("required"));
            disclaimer.addProperty("accepted", false);
            disclaimer.add("links", links("legalText", "/api/v1/legal/" + key));
            auth.add("outstandingDisclaimer", disclaimer);
            links.add(link("acceptOutstandingDisclaimer", memberPath + "/disclaimer"));
        }
        auth.add("links", links);
        return ok("authentication", auth, null);
    }

    static Response member(JsonObject account) {
        JsonObject member = account.getAsJsonObject("member").deepCopy();
        String path = "/api/v1/members/" + member.getAsJsonObject("id").get("encryptedId").getAsString();
        member.addProperty("href", url(path));
        member.add("links", links("self", path, "update", path));
        AccountRoutes.addMemberLinks(member, path);
        MEMBER_LINKS.forEach(l -> member.getAsJsonArray("links").add(link(l[0], path + l[1])));
        SecureMessageRoutes.addMemberLinks(member.getAsJsonArray("links"), path);
        return ok("member", member, null);
    }

    private static final Pattern PHONE = Pattern.compile("\\d{10}");

    private static Response updateMember(JsonObject account, JsonObject update) {
        if (update.has("phone") && !update.get("phone").isJsonNull()
                && !PHONE.matcher(update.get("phone").getAsString()).matches()) {
            return error(400, "VALIDATION_ERROR", "The phone number must have 10 digits");
        }
        JsonObject state = null;
        if (update.has("currentLocationState") && !update.get("currentLocationState").isJsonNull()) {
            String code = update.get("currentLocationState").getAsString();
            for (JsonElement e : data.getAsJsonObject("initialization").getAsJsonArray("states")) {
                if (e.getAsJsonObject().get("code").getAsString().equals(code)) {
                    state = e.getAsJsonObject();
                }
            }
            if (state == null) {
                return error(400, "VALIDATION_ERROR", "Unknown state " + code);
            }
        }
        JsonObject member = account.getAsJsonObject("member");
        for (String key : new String[]{"firstName", "middleInitial", "lastName", "gender", "dob", "email", "phone"}) {
            if (update.has(key) && !update.get(key).isJsonNull()) {
                member.add(key, update.get(key));
            }
        }
        if (state != null) {
            member.add("currentLocation", state.deepCopy());
        }
        return member(account);
    }

    // ---- HTTP plumbing ----

    private static void serve(HttpExchange exchange) throws IOException {
        Response response;
        try {
            response = dispatch(exchange);
        } catch (RuntimeException e) {
            response = error(500, "SERVER_ERROR", String.valueOf(e));
        }
        byte[] bytes = response.bytes != null ? response.bytes
                : response.body == null ? new byte[0] : response.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", response.type != null ? response.type : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(response.status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    private static Response dispatch(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        byte[] bytes;
        try (InputStream in = exchange.getRequestBody()) {
            bytes = in.readAllBytes();
        }
        String body = new String(bytes, StandardCharsets.UTF_8);
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(body, params);
        }
        List<Route> routes;
        synchronized (SdkServer.class) {
            routes = new ArrayList<>(ROUTES);
        }
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(path);
            if (!route.method.equals(method) || !m.matches()) {
                continue;
            }
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            Session session = session(authorization);
            if (route.needsSession && session == null) {
                return error(401, "UNAUTHORIZED", "The session is not valid or has expired");
            }
            return route.handler.handle(new Request(method, path, m, params, body, session, authorization, bytes, type));
        }
        return error(404, "NOT_FOUND", method + " " + path);
    }

    private static Session session(String authorization) {
        if (authorization == null || !authorization.startsWith("Bearer ")) {
            return null;
        }
        Session session = SESSIONS.get(authorization.substring("Bearer ".length()).trim());
        if (session != null && session.expiresAt < System.currentTimeMillis()) {
            SESSIONS.remove(session.token);
            return null;
        }
        return session;
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.merge(key, value, (first, next) -> first + "\n" + next);
        }
    }
}
