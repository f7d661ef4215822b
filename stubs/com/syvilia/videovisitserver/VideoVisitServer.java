/*
 * Stands in for the video-visit REST server that com.syvilia.telehealth talks to (TeleHealthApi; the
 * real one can't be had here). An in-memory HTTP server on a loopback port (JDK com.sun.net.httpserver)
 * holding visits keyed by the last path segment of the visit link: each an appointment with a start
 * time, one meeting of the Chime stand-in (MeetingRoom) with the patient's attendee, the clinicians
 * who joined, and the communications sent to the patient.
 *
 * start() starts it once, seeded with visit-100 (starting now) and visit-200 (in ten minutes), and sets
 * the setting syvilia.api.url (a system property) that points the SDK's base URLs at it.
 * syvilia.api.tokenTtlSeconds sets how long a token lives (default 600); a token that is not one of
 * this server's JWTs, or has expired, is answered 401; an unknown visit 404.
 *
 * The clinician side is driven by command(...) lines (see COMMANDS): a clinician joins the visit's
 * meeting as a session of the Chime stand-in (and is listed in the appointment under a
 * chime-attendee-id identifier, so the app finds the name), turns video on or off, shares the screen,
 * mutes and leaves; communications can be sent and an endpoint can be made to fail.
 */
package com.syvilia.videovisitserver;

import com.amazonaws.services.chime.sdk.meetings.audiovideo.DefaultAudioVideoFacade;
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.VideoSink;
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.VideoSource;
import com.amazonaws.services.chime.sdk.meetings.internal.MeetingRoom;
import com.amazonaws.services.chime.sdk.meetings.session.Attendee;
import com.amazonaws.services.chime.sdk.meetings.session.CreateAttendeeResponse;
import com.amazonaws.services.chime.sdk.meetings.session.CreateMeetingResponse;
import com.amazonaws.services.chime.sdk.meetings.session.MediaPlacement;
import com.amazonaws.services.chime.sdk.meetings.session.Meeting;
import com.amazonaws.services.chime.sdk.meetings.session.MeetingSessionConfiguration;
import com.amazonaws.services.chime.sdk.meetings.utils.logger.ConsoleLogger;
import com.amazonaws.services.chime.sdk.meetings.utils.logger.LogLevel;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class VideoVisitServer {

    /** The setting that points the SDK (Constants' base URLs) at this server. */
    public static final String URL_PROPERTY = "syvilia.api.url";
    public static final String TOKEN_TTL_PROPERTY = "syvilia.api.tokenTtlSeconds";

    public static final String COMMANDS = String.join("\n",
        "videovisit visit <id> <minutes from now>       adds a visit whose appointment starts then",
        "videovisit join <visit> <clinician name>        a clinician joins the visit's meeting",
        "videovisit video <visit> on|off [name]          the clinician's camera",
        "videovisit share <visit> on|off [name]          the clinician's screen share",
        "videovisit mute <visit> on|off [name]           the clinician's microphone",
        "videovisit leave <visit> [name]                 the clinician leaves the meeting",
        "videovisit message <visit> <text>               a communication to the patient",
        "videovisit fail <visit> <endpoint> <status>     the next call of an endpoint (initialize, startCall,",
        "                                                appointment, communication, endCall, refresh) fails");

    /** A clinician in a visit's meeting: an attendee of the Chime stand-in's room. */
    public static final class Clinician {
        public final String name;
        public final String attendeeId;
        final DefaultAudioVideoFacade session;

        Clinician(String name, String attendeeId, DefaultAudioVideoFacade session) {
            this.name = name;
            this.attendeeId = attendeeId;
            this.session = session;
        }
    }

    /** One visit: its appointment, meeting, people and messages. */
    public static final class Visit {
        public final String id;
        public final long startMillis;
        public final String meetingId;
        public final String patientAttendeeId;
        public volatile String patientName;
        public volatile boolean callEnded;
        public volatile int endCalls;
        public volatile int refreshes;
        final List<Clinician> clinicians = new ArrayList<>();
        final List<String> communications = new ArrayList<>();
        final Map<String, Integer> failures = new LinkedHashMap<>();

        Visit(String id, long startMillis) {
            this.id = id;
            this.startMillis = startMillis;
            this.meetingId = "mtg-" + id;
            this.patientAttendeeId = "att-" + id + "-patient";
        }

        /** The status the next call of the endpoint fails with, once, or 0. */
        synchronized int takeFailure(String endpoint) {
            Integer status = failures.remove(endpoint);
            return status == null ? 0 : status;
        }

        public synchronized void failNext(String endpoint, int status) {
            failures.put(endpoint, status);
        }

        public synchronized void addCommunication(String text) {
            communications.add(text);
        }

        public synchronized List<Clinician> clinicians() {
            return new ArrayList<>(clinicians);
        }
    }

    private static final Pattern INITIALIZE = Pattern.compile("/initialize/telehealth/([^/]+)");
    private static final Pattern REFRESH = Pattern.compile("/px/telehealth/refresh/([^/]+)");
    private static final Map<String, Visit> visits = new LinkedHashMap<>();
    private static final byte[] secret = new byte[32];
    private static HttpServer server;
    private static String baseUrl;
    private static int clinicianCount;

    private VideoVisitServer() {
    }

    /** Starts the server once (seeded) and points the SDK at it; returns its base URL. */
    public static synchronized String start() {
        if (server == null) {
            try {
                new SecureRandom().nextBytes(secret);
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                server.createContext("/", VideoVisitServer::handle);
                server.setExecutor(Executors.newFixedThreadPool(4, r -> {
                    Thread t = new Thread(r, "video-visit-server");
                    t.setDaemon(true);
                    return t;
                }));
                server.start();
                baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
                long now = System.currentTimeMillis();
                addVisit("visit-100", now);
                addVisit("visit-200", now + 10 * 60_000L);
            } catch (IOException e) {
                throw new IllegalStateException("video-visit server stand-in did not start", e);
            }
        }
        System.setProperty(URL_PROPERTY, baseUrl);
        return baseUrl;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            System.clearProperty(URL_PROPERTY);
        }
    }

    public static synchronized Visit addVisit(String id, long startMillis) {
        Visit visit = new Visit(id, startMillis);
        visits.put(id, visit);
        return visit;
    }

    public static synchronized Visit visit(String id) {
        return visits.get(id);
    }

    // ---- clinician side -------------------------------------------------------------------------

    /** A clinician joins the visit's meeting and is listed in its appointment. */
    public static Clinician clinicianJoins(String visitId, String name) {
        Visit visit = require(visitId);
        String attendeeId;
        synchronized (VideoVisitServer.class) {
            attendeeId = "att-" + visitId + "-clinician-" + (++clinicianCount);
        }
        MeetingSessionConfiguration configuration = new MeetingSessionConfiguration(
            new CreateMeetingResponse(meeting(visit)),
            new CreateAttendeeResponse(new Attendee(attendeeId, "clinician-" + clinicianCount, token(16))));
        Clinician clinician = new Clinician(name, attendeeId,
            new DefaultAudioVideoFacade(configuration, new ConsoleLogger(LogLevel.WARN)));
        synchronized (visit) {
            visit.clinicians.add(clinician);
        }
        clinician.session.start();
        return clinician;
    }

    public static void clinicianVideo(String visitId, String name, boolean on) {
        Clinician clinician = clinician(visitId, name);
        if (on) {
            clinician.session.startLocalVideo(NO_FRAMES);
        } else {
            clinician.session.stopLocalVideo();
        }
    }

    public static void clinicianShare(String visitId, String name, boolean on) {
        Clinician clinician = clinician(visitId, name);
        if (on) {
            MeetingRoom.of(require(visitId).meetingId).startContentShare(clinician.attendeeId, 1280, 720);
        } else {
            clinician.session.stopContentShare();
        }
    }

    public static void clinicianMute(String visitId, String name, boolean muted) {
        Clinician clinician = clinician(visitId, name);
        if (muted) {
            clinician.session.realtimeLocalMute();
        } else {
            clinician.session.realtimeLocalUnmute();
        }
    }

    public static void clinicianLeaves(String visitId, String name) {
        Visit visit = require(visitId);
        Clinician clinician = clinician(visitId, name);
        clinician.session.stop();
        synchronized (visit) {
            visit.clinicians.remove(clinician);
        }
    }

    /** Runs one console line of COMMANDS (without or with the leading "videovisit"); says what it did. */
    public static String command(String line) {
        String[] w = line.trim().split("\\s+");
        int i = w[0].equals("videovisit") ? 1 : 0;
        if (w.length < i + 2) {
            return COMMANDS;
        }
        String verb = w[i];
        String visit = w[i + 1];
        String rest = words(w, i + 2);
        String[] args = rest.isEmpty() ? new String[0] : new String[] {w[i + 2]};
        String name = w.length > i + 3 ? words(w, i + 3) : null;
        switch (verb) {
            case "visit":
                long minutes = args.length > 0 ? Long.parseLong(args[0]) : 0;
                addVisit(visit, System.currentTimeMillis() + minutes * 60_000L);
                return "visit " + visit + " starts in " + minutes + " min";
            case "join":
                Clinician c = clinicianJoins(visit, rest.isEmpty() ? "Dr. Clinician" : rest);
                return c.name + " joined " + visit + " as " + c.attendeeId;
            case "video":
                clinicianVideo(visit, name, onOff(args));
                return "video " + args[0];
            case "share":
                clinicianShare(visit, name, onOff(args));
                return "screen share " + args[0];
            case "mute":
                clinicianMute(visit, name, onOff(args));
                return "muted " + args[0];
            case "leave":
                clinicianLeaves(visit, rest.isEmpty() ? null : rest);
                return "left " + visit;
            case "message":
                require(visit).addCommunication(rest);
                return "message queued for " + visit;
            case "fail":
                require(visit).failNext(args[0], Integer.parseInt(name));
                return "next " + args[0] + " fails with " + name;
            default:
                return COMMANDS;
        }
    }

    private static String words(String[] w, int from) {
        return from >= w.length ? "" : String.join(" ", java.util.Arrays.copyOfRange(w, from, w.length));
    }

    private static boolean onOff(String[] args) {
        if (args.length == 0 || !(args[0].equals("on") || args[0].equals("off"))) {
            throw new IllegalArgumentException("on or off expected");
        }
        return args[0].equals("on");
    }

    private static Visit require(String visitId) {
        Visit visit = visit(visitId);
        if (visit == null) {
            throw new IllegalArgumentException("no visit " + visitId);
        }
        return visit;
    }

    private static Clinician clinician(String visitId, String name) {
        for (Clinician c : require(visitId).clinicians()) {
            if (name == null || c.name.equals(name)) {
                return c;
            }
        }
        throw new IllegalArgumentException("no clinician " + (name == null ? "" : name + " ") + "in " + visitId);
    }

    /** The clinician's camera: the stand-in meeting sends no pictures, so a source without frames. */
    private static final VideoSource NO_FRAMES = new VideoSource() {
        @Override
        public void addVideoSink(VideoSink sink) {
        }

        @Override
        public void removeVideoSink(VideoSink sink) {
        }
    };

    // ---- HTTP -----------------------------------------------------------------------------------

    private static void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Object[] answer;
        try {
            answer = route(method, path, body, exchange.getRequestHeaders().getFirst("Authorization"));
        } catch (RuntimeException e) {
            answer = error(400, String.valueOf(e.getMessage()));
        }
        byte[] bytes = ((String) answer[1]).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders((Integer) answer[0], bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** {status, JSON text}. */
    private static Object[] route(String method, String path, String body, String authorization) {
        Matcher init = INITIALIZE.matcher(path);
        if (method.equals("POST") && init.matches()) {
            Visit visit = visit(init.group(1));
            if (visit == null) {
                return error(404, "no visit " + init.group(1));
            }
            int failure = visit.takeFailure("initialize");
            if (failure != 0) {
                return error(failure, "initialize failed");
            }
            JsonElement displayName = body.isEmpty() ? null : JsonParser.parseString(body).getAsJsonObject().get("displayName");
            visit.patientName = displayName == null ? "" : displayName.getAsString();
            return new Object[] {200, new JsonPrimitive(jwt(visit)).toString()};
        }
        Visit visit = authorize(authorization);
        if (visit == null) {
            return error(401, "invalid or expired token");
        }
        String endpoint = path.substring(path.lastIndexOf('/') + 1);
        Matcher refresh = REFRESH.matcher(path);
        if (refresh.matches()) {
            endpoint = "refresh";
        }
        int failure = visit.takeFailure(endpoint);
        if (failure != 0) {
            return error(failure, endpoint + " failed");
        }
        switch (method + " " + (refresh.matches() ? "refresh" : path)) {
            case "POST /px/telehealth/startCall":
                visit.callEnded = false;
                return new Object[] {200, startCall(visit).toString()};
            case "GET /px/telehealth/appointment":
                return new Object[] {200, appointment(visit).toString()};
            case "GET /px/telehealth/communication":
                return new Object[] {200, communications(visit).toString()};
            case "POST /px/telehealth/endCall":
                visit.callEnded = true;
                visit.endCalls++;
                return new Object[] {200, "{}"};
            case "POST refresh":
                if (!refresh.group(1).equals(visit.id)) {
                    return error(403, "token of another visit");
                }
                visit.refreshes++;
                return new Object[] {200, new JsonPrimitive(jwt(visit)).toString()};
            default:
                return error(404, "no such endpoint: " + method + " " + path);
        }
    }

    private static Object[] error(int status, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("status", status);
        error.addProperty("message", message);
        return new Object[] {status, error.toString()};
    }

    private static JsonObject startCall(Visit visit) {
        Meeting meeting = meeting(visit);
        JsonObject placement = new JsonObject();
        for (String name : new String[] {"turnControlUrl", "screenViewingUrl", "audioFallbackUrl", "signalingUrl",
            "audioHostUrl", "screenSharingUrl", "screenDataUrl"}) {
            placement.addProperty(name, baseUrl + "/chime/" + visit.meetingId + "/" + name.replace("Url", ""));
        }
        JsonObject meetingJson = new JsonObject();
        meetingJson.addProperty("meetingId", meeting.getMeetingId());
        meetingJson.addProperty("mediaRegion", meeting.getMediaRegion());
        meetingJson.addProperty("externalMeetingId", meeting.getExternalMeetingId());
        meetingJson.add("mediaPlacement", placement);
        JsonObject attendee = new JsonObject();
        attendee.addProperty("joinToken", token(16));
        attendee.addProperty("attendeeId", visit.patientAttendeeId);
        attendee.addProperty("externalUserId", "patient-" + visit.id);
        JsonObject meetingInfo = new JsonObject();
        meetingInfo.add("meeting", meetingJson);
        JsonObject attendeeInfo = new JsonObject();
        attendeeInfo.add("attendee", attendee);
        JsonObject response = new JsonObject();
        response.add("meetingInfo", meetingInfo);
        response.add("attendeeInfo", attendeeInfo);
        response.addProperty("status", "Started");
        return response;
    }

    private static Meeting meeting(Visit visit) {
        String media = baseUrl + "/chime/" + visit.meetingId;
        return new Meeting("visit-" + visit.id, new MediaPlacement(media + "/audioFallback", media + "/audioHost",
            media + "/signaling", media + "/turnControl", null), "us-east-1", visit.meetingId);
    }

    private static JsonObject appointment(Visit visit) {
        JsonArray contained = new JsonArray();
        JsonArray appointees = new JsonArray();
        JsonArray participants = new JsonArray();
        contained.add(person("Patient", "pat-" + visit.id, visit.patientName, visit.patientAttendeeId));
        participants.add(participant("#pat-" + visit.id));
        for (Clinician c : visit.clinicians()) {
            String id = "prac-" + c.attendeeId;
            contained.add(person("Practitioner", id, c.name, c.attendeeId));
            appointees.add(person("Practitioner", id, c.name, null));
            participants.add(participant("#" + id));
        }
        JsonObject appointment = new JsonObject();
        appointment.addProperty("resourceType", "Appointment");
        appointment.addProperty("id", "appt-" + visit.id);
        appointment.add("contained", contained);
        appointment.add("appointeeDetails", appointees);
        appointment.addProperty("status", "booked");
        appointment.addProperty("start", format(visit.startMillis));
        appointment.add("participant", participants);
        return appointment;
    }

    private static JsonObject person(String type, String id, String name, String attendeeId) {
        JsonObject nameJson = new JsonObject();
        nameJson.addProperty("use", "usual");
        nameJson.addProperty("text", name == null ? "" : name);
        JsonArray names = new JsonArray();
        names.add(nameJson);
        JsonObject person = new JsonObject();
        person.addProperty("resourceType", type);
        person.addProperty("id", id);
        person.add("name", names);
        if (attendeeId != null) {
            JsonObject identifier = new JsonObject();
            identifier.addProperty("system", "urn:video-visit:ids/chime-attendee-id");
            identifier.addProperty("value", attendeeId);
            JsonArray identifiers = new JsonArray();
            identifiers.add(identifier);
            person.add("identifier", identifiers);
        }
        return person;
    }

    private static JsonObject participant(String reference) {
        JsonObject actor = new JsonObject();
        actor.addProperty("reference", reference);
        JsonObject participant = new JsonObject();
        participant.add("actor", actor);
        participant.addProperty("status", "accepted");
        return participant;
    }

    private static JsonObject communications(Visit visit) {
        JsonArray entries = new JsonArray();
        List<String> texts;
        synchronized (visit) {
            texts = new ArrayList<>(visit.communications);
        }
        for (int i = 0; i < texts.size(); i++) {
            JsonObject resource = new JsonObject();
            resource.addProperty("resourceType", "Communication");
            resource.addProperty("id", "comm-" + (i + 1));
            resource.add("contained", new JsonArray());
            JsonObject extension = new JsonObject();
            extension.addProperty("url", "urn:video-visit:message");
            extension.addProperty("valueString", texts.get(i));
            JsonArray extensions = new JsonArray();
            extensions.add(extension);
            JsonObject about = new JsonObject();
            about.addProperty("reference", "Appointment/appt-" + visit.id);
            JsonArray abouts = new JsonArray();
            abouts.add(about);
            JsonObject sender = new JsonObject();
            sender.addProperty("reference", "Organization/clinic");
            JsonObject entry = new JsonObject();
            entry.addProperty("fullUrl", baseUrl + "/Communication/comm-" + (i + 1));
            entry.add("resource", resource);
            entry.add("extension", extensions);
            entry.addProperty("status", "completed");
            entry.add("category", new JsonArray());
            entry.add("about", abouts);
            entry.addProperty("sent", format(System.currentTimeMillis()));
            entry.add("sender", sender);
            entries.add(entry);
        }
        JsonObject bundle = new JsonObject();
        bundle.addProperty("resourceType", "Bundle");
        bundle.addProperty("type", "searchset");
        bundle.addProperty("total", texts.size());
        bundle.add("entry", entries);
        return bundle;
    }

    private static String format(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    // ---- tokens ---------------------------------------------------------------------------------

    private static String jwt(Visit visit) {
        long now = System.currentTimeMillis() / 1000;
        long ttl = Long.getLong(TOKEN_TTL_PROPERTY, 600L);
        JsonObject header = new JsonObject();
        header.addProperty("alg", "HS256");
        header.addProperty("typ", "JWT");
        JsonObject claims = new JsonObject();
        claims.addProperty("sub", "patient-" + visit.id);
        claims.addProperty("meetingId", visit.id);
        claims.addProperty("iat", now);
        claims.addProperty("exp", now + ttl);
        claims.addProperty("jti", token(8));
        String unsigned = base64(header.toString().getBytes(StandardCharsets.UTF_8)) + "."
            + base64(claims.toString().getBytes(StandardCharsets.UTF_8));
        return unsigned + "." + base64(sign(unsigned));
    }

    /** The visit of a valid "Bearer <jwt>" of this server, or null. */
    private static Visit authorize(String authorization) {
        if (authorization == null || !authorization.startsWith("Bearer ")) {
            return null;
        }
        String[] parts = authorization.substring(7).trim().split("\\.");
        if (parts.length != 3 || !MessageDigest.isEqual(Base64.getUrlDecoder().decode(parts[2]),
            sign(parts[0] + "." + parts[1]))) {
            return null;
        }
        JsonObject claims = JsonParser.parseString(
            new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
        if (claims.get("exp").getAsLong() * 1000 <= System.currentTimeMillis()) {
            return null;
        }
        return visit(claims.get("meetingId").getAsString());
    }

    private static byte[] sign(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret, "HmacSHA256"));
            return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String base64(byte[] bytes) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static String token(int bytes) {
        byte[] random = new byte[bytes];
        new SecureRandom().nextBytes(random);
        return base64(random);
    }
}
