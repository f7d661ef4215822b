/*
 * Stands in for the conference server that the SDK's conference client (PexipClient) talks to; the
 * real one can't be had here. An in-memory HTTP server on a loopback port (JDK
 * com.sun.net.httpserver) with the client API under api/client/v2/conferences/<room>/: tokens
 * (request_token with the room's PIN in a "pin" header, refresh_token, release_token, each later
 * call with a "token" header), the event stream (events, server-sent events: participant sync,
 * participant create/delete, layout, disconnect), calls (the answer SDP is made from the offer:
 * same m-lines, setup active, directions mirrored, the server's own candidates) and ack. Every reply is
 * {"status": "success", "result": ...}.
 *
 * The SDK server stand-in opens a room when the clinician joins a visit and hands out videoRoom()
 * as the visit's conference data. A run drives the clinician through joinClinician, leave and
 * end.
 */
package com.taldavo.conferenceserver;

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
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ConferenceServer {

    /** Token lifetime in seconds (the client refreshes at a quarter of it). */
    private static final int TOKEN_EXPIRES = 120;

    private static final Pattern PATH = Pattern.compile(
            "/api/client/v2/conferences/([^/]+)/(request_token|refresh_token|release_token|events"
                    + "|participants/([^/]+)/calls(?:/([^/]+)/ack)?)");

    private static final Gson GSON = new Gson();
    private static final Map<String, Room> ROOMS = new ConcurrentHashMap<>();
    private static HttpServer server;
    private static String baseUrl;

    private ConferenceServer() {
    }

    private static final class Participant {
        final String uuid;
        final String displayName;
        final String role;

        Participant(String uuid, String displayName, String role) {
            this.uuid = uuid;
            this.displayName = displayName;
            this.role = role;
        }

        JsonObject json() {
            JsonObject json = new JsonObject();
            json.addProperty("uuid", uuid);
            json.addProperty("display_name", displayName);
            json.addProperty("role", role);
            return json;
        }
    }

    private static final class Stream {
        final String participantUuid;
        final OutputStream out;
        final HttpExchange exchange;

        Stream(String participantUuid, HttpExchange exchange) {
            this.participantUuid = participantUuid;
            this.exchange = exchange;
            this.out = exchange.getResponseBody();
        }
    }

    /** A conference room: its PIN, who is in it (in joining order), tokens and open streams. */
    private static final class Room {
        final String id;
        final String pin;
        final Map<String, Participant> participants = new ConcurrentHashMap<>();
        final List<String> order = new CopyOnWriteArrayList<>();
        final Map<String, String> tokens = new ConcurrentHashMap<>();
        final List<Stream> streams = new CopyOnWriteArrayList<>();
        final List<String> calls = new CopyOnWriteArrayList<>();

        Room(String id, String pin) {
            this.id = id;
            this.pin = pin;
        }

        synchronized Participant add(String displayName, String role) {
            Participant p = new Participant(UUID.randomUUID().toString(), displayName, role);
            participants.put(p.uuid, p);
            order.add(p.uuid);
            send("participant_create", p.json());
            send("layout", layout());
            return p;
        }

        synchronized void remove(String uuid) {
            if (participants.remove(uuid) != null) {
                order.remove(uuid);
                JsonObject json = new JsonObject();
                json.addProperty("uuid", uuid);
                send("participant_delete", json);
            }
        }

        /** The first participant who joined (the clinician) is the main speaker. */
        JsonObject layout() {
            JsonObject json = new JsonObject();
            json.addProperty("view", "1:0");
            if (!order.isEmpty()) {
                json.addProperty("main_speaker_participant_uuid", order.get(0));
            }
            return json;
        }

        void send(String event, JsonElement data) {
            for (Stream stream : streams) {
                write(this, stream, event, data);
            }
        }
    }

    /** Starts the server once (later calls return the same URL) and returns its base URL. */
    public static synchronized String start() {
        if (server != null) {
            return baseUrl;
        }
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", ConferenceServer::serve);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "conference-server");
                t.setDaemon(true);
                return t;
            }));
            server.start();
            baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            return baseUrl;
        } catch (IOException e) {
            throw new IllegalStateException("conference stand-in server failed to start", e);
        }
    }

    /**
     * Opens the room of a visit (once) with the clinician in it, and returns the visit's conference
     * data: {url, roomId, password, displayName, iceWebTimeoutSeconds, requiredParticipantIds}.
     */
    public static JsonObject videoRoom(String roomId, String consumerName, String clinicianName) {
        Room room = ROOMS.computeIfAbsent(roomId, id -> new Room(id, String.valueOf(1000 + Math.abs(id.hashCode() % 9000))));
        String clinician = joinClinician(roomId, clinicianName);
        JsonObject json = new JsonObject();
        json.addProperty("url", start());
        json.addProperty("roomId", roomId);
        json.addProperty("password", room.pin);
        json.addProperty("displayName", consumerName);
        json.addProperty("iceWebTimeoutSeconds", 1);
        JsonArray required = new JsonArray();
        required.add(clinician);
        json.add("requiredParticipantIds", required);
        return json;
    }

    /** The clinician enters the room (once); returns the clinician's participant id. */
    public static String joinClinician(String roomId, String clinicianName) {
        Room room = ROOMS.get(roomId);
        if (room == null) {
            throw new IllegalArgumentException("no room " + roomId);
        }
        for (Participant p : room.participants.values()) {
            if ("chair".equals(p.role)) {
                return p.uuid;
            }
        }
        return room.add(clinicianName, "chair").uuid;
    }

    /** The clinician leaves the room (the room stays open). */
    public static void leave(String roomId) {
        Room room = ROOMS.get(roomId);
        if (room != null) {
            for (Participant p : room.participants.values()) {
                if ("chair".equals(p.role)) {
                    room.remove(p.uuid);
                }
            }
        }
    }

    /** Ends the room: every stream gets "disconnect" and is closed. */
    public static void end(String roomId) {
        Room room = ROOMS.remove(roomId);
        if (room != null) {
            JsonObject json = new JsonObject();
            json.addProperty("reason", "Conference terminated by the host");
            room.send("disconnect", json);
            for (Stream stream : room.streams) {
                stream.exchange.close();
            }
            room.streams.clear();
        }
    }

    /** How many media calls of the room had their answer acknowledged. */
    public static int callCount(String roomId) {
        Room room = ROOMS.get(roomId);
        return room == null ? 0 : room.calls.size();
    }

    // ---- the client API ----

    private static void serve(HttpExchange exchange) throws IOException {
        try {
            Matcher m = PATH.matcher(exchange.getRequestURI().getPath());
            if (!m.matches()) {
                reply(exchange, 404, failure("no such path"));
                return;
            }
            Room room = ROOMS.get(m.group(1));
            if (room == null) {
                reply(exchange, 404, failure("no such conference"));
                return;
            }
            String what = m.group(2);
            if ("request_token".equals(what)) {
                requestToken(exchange, room);
                return;
            }
            String token = exchange.getRequestHeaders().getFirst("token");
            String uuid = token == null ? null : room.tokens.get(token);
            if (uuid == null) {
                reply(exchange, 403, failure("invalid token"));
                return;
            }
            if ("refresh_token".equals(what)) {
                room.tokens.remove(token);
                JsonObject result = new JsonObject();
                result.addProperty("token", newToken(room, uuid));
                result.addProperty("expires", TOKEN_EXPIRES);
                reply(exchange, 200, success(result));
            } else if ("release_token".equals(what)) {
                room.tokens.remove(token);
                room.remove(uuid);
                reply(exchange, 200, success(new JsonObject()));
            } else if ("events".equals(what)) {
                events(exchange, room, uuid);
            } else if (m.group(4) != null) {
                room.calls.add(m.group(4));
                reply(exchange, 200, success(new JsonObject()));
            } else {
                calls(exchange, room, m.group(3));
            }
        } catch (RuntimeException e) {
            reply(exchange, 500, failure(String.valueOf(e.getMessage())));
        }
    }

    private static void requestToken(HttpExchange exchange, Room room) throws IOException {
        String pin = exchange.getRequestHeaders().getFirst("pin");
        if (!room.pin.equals(pin)) {
            reply(exchange, 403, failure("invalid pin"));
            return;
        }
        JsonObject body = body(exchange);
        String name = body.has("display_name") ? body.get("display_name").getAsString() : "Guest";
        Participant p = room.add(name, "guest");
        JsonObject result = new JsonObject();
        result.addProperty("token", newToken(room, p.uuid));
        result.addProperty("expires", TOKEN_EXPIRES);
        result.addProperty("participant_uuid", p.uuid);
        result.addProperty("display_name", name);
        result.addProperty("role", p.role);
        reply(exchange, 200, success(result));
    }

    private static void calls(HttpExchange exchange, Room room, String participantUuid) throws IOException {
        JsonObject body = body(exchange);
        if (!room.participants.containsKey(participantUuid) || !body.has("sdp")) {
            reply(exchange, 400, failure("bad call"));
            return;
        }
        JsonObject result = new JsonObject();
        result.addProperty("call_uuid", UUID.randomUUID().toString());
        result.addProperty("sdp", answerFor(body.get("sdp").getAsString()));
        reply(exchange, 200, success(result));
    }

    /**
     * The answer keeps the offer's m-lines, takes the active DTLS role, mirrors directions, and
     * carries the server's own host candidate in each m-line (the offer may have none yet).
     */
    static String answerFor(String offer) {
        String answer = offer.replace("a=setup:actpass", "a=setup:active")
                .replace("a=recvonly", "a=TMP-sendonly")
                .replace("a=sendonly", "a=recvonly")
                .replace("a=TMP-sendonly", "a=sendonly")
                .replaceAll("a=candidate:[^\r\n]*\r?\n", "");
        String[] sections = answer.split("\r\nm=", -1);
        StringBuilder out = new StringBuilder(sections[0]);
        for (int i = 1; i < sections.length; i++) {
            String section = sections[i];
            String candidate = "a=candidate:" + (4000 + i) + " 1 udp 2122260223 127.0.0.1 " + (40000 + i)
                    + " typ host generation 0\r\n";
            int at = section.indexOf("a=ice-ufrag:");
            out.append("\r\nm=").append(at >= 0 ? section.substring(0, at) + candidate + section.substring(at) : section + candidate);
        }
        return out.toString();
    }

    /** Opens the event stream: a participant sync (everyone present), the layout, then live events. */
    private static void events(HttpExchange exchange, Room room, String uuid) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "text/event-stream");
        exchange.getResponseHeaders().set("Cache-Control", "no-cache");
        exchange.sendResponseHeaders(200, 0);
        Stream stream = new Stream(uuid, exchange);
        synchronized (room) {
            write(room, stream, "participant_sync_begin", new JsonObject());
            for (String id : room.order) {
                Participant p = room.participants.get(id);
                if (p != null) {
                    write(room, stream, "participant_create", p.json());
                }
            }
            write(room, stream, "participant_sync_end", new JsonObject());
            write(room, stream, "layout", room.layout());
            room.streams.add(stream);
        }
    }

    private static void write(Room room, Stream stream, String event, JsonElement data) {
        try {
            synchronized (stream) {
                stream.out.write(("event: " + event + "\ndata: " + GSON.toJson(data) + "\n\n").getBytes(StandardCharsets.UTF_8));
                stream.out.flush();
            }
        } catch (IOException e) {
            room.streams.remove(stream);
            stream.exchange.close();
        }
    }

    private static String newToken(Room room, String uuid) {
        String token = UUID.randomUUID().toString();
        room.tokens.put(token, uuid);
        return token;
    }

    private static JsonObject body(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        }
    }

    private static JsonObject success(JsonElement result) {
        JsonObject json = new JsonObject();
        json.addProperty("status", "success");
        json.add("result", result);
        return json;
    }

    private static JsonObject failure(String reason) {
        JsonObject json = new JsonObject();
        json.addProperty("status", "failed");
        json.addProperty("result", reason);
        return json;
    }

    private static void reply(HttpExchange exchange, int status, JsonObject json) throws IOException {
        byte[] bytes = GSON.toJson(json).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
