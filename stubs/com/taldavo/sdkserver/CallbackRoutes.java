/*
 * Part of the stand-in for the telehealth SDK's REST server (SdkServer): phone (IVR) and video
 * callbacks, the first-available suggestion, guest invitations and their video participants, speed
 * passes, the mobile session state and device pairing, on the visits of InsuranceVisitRoutes (one
 * store), with console lines ("sdkserver ivr|videocallback|ffa|invite|device ...") that move what
 * the other side would.
 *
 * IVR: a request for a consumer and a provider makes a phone visit whose call is requested; a visit's
 * callback link asks for the call again (a retry only after a failed call); the status moves on by
 * console (IVR_DIALING, IVR_CONNECTED, IVR_MEMBER_FAILED, IVR_PROVIDER_FAILED); cancelling it cancels
 * the visit. Video callback: a waiting video visit takes the number to call back; the provider accepts
 * (the visit then shows videoCallbackReturnInitiated until a clinician joins) or cancels it.
 * Guests: an invitation names an active visit; a participant made from it (Basic client-key auth, or
 * the participant's own id as the guest console sends it) is Waiting, Started with the visit's room
 * once the clinician is in it, Ended or Cancelled with the visit. Speed pass: offered from the
 * consumer's last completed visit (with that provider, when one is named). Device pairing: a code per
 * consumer; the device that registers with it is PAIRED (online); one taken offline is
 * PREVIOUSLY_PAIRED; a consumer whose device never paired is NOT_PAIRED.
 */
package com.taldavo.sdkserver;

import static com.taldavo.sdkserver.SdkServer.error;
import static com.taldavo.sdkserver.SdkServer.link;
import static com.taldavo.sdkserver.SdkServer.noContent;
import static com.taldavo.sdkserver.SdkServer.ok;
import static com.taldavo.sdkserver.SdkServer.route;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taldavo.conferenceserver.ConferenceServer;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

final class CallbackRoutes {

    private static final String MEMBER = "/api/v1/members/([^/]+)";
    private static final String VISIT = "/api/v1/visits/([^/]+)";
    private static final String PARTICIPANT = "/api/v1/videoParticipants/([^/]+)";

    /** Invitations and participants by id; device pairings by consumer; session states by consumer. */
    private static final Map<String, JsonObject> INVITES = new ConcurrentHashMap<>();
    private static final Map<String, JsonObject> PARTICIPANTS = new ConcurrentHashMap<>();
    private static final Map<String, JsonObject> DEVICES = new ConcurrentHashMap<>();
    static final Map<String, Boolean> SESSION_STATES = new ConcurrentHashMap<>();
    private static final AtomicInteger IDS = new AtomicInteger();

    private CallbackRoutes() {
    }

    static void register() {
        INVITES.clear();
        PARTICIPANTS.clear();
        DEVICES.clear();
        SESSION_STATES.clear();
        JsonObject seed = JsonParser.parseString(SEED).getAsJsonObject();
        SdkServer.data().getAsJsonArray("accounts").addAll(seed.getAsJsonArray("accounts"));
        for (JsonElement e : seed.getAsJsonArray("visits")) {
            JsonObject visit = e.getAsJsonObject().deepCopy();
            InsuranceVisitRoutes.VISITS.put(visit.get("id").getAsString(), visit);
        }
        SdkServer.memberLink("speedPassEligibility", "/speedPass");
        SdkServer.memberLink("sessionState", "/sessionState");
        SdkServer.memberLink("deviceLiveStreamPairingRequest", "/devicePairing/code");
        SdkServer.memberLink("deviceLiveStreamPairingStatus", "/devicePairing");

        route("POST", "/api/v1/ivr", true, CallbackRoutes::requestIvr);
        route("POST", VISIT + "/callback", true, r -> {
            JsonObject visit = visit(r);
            if (visit == null || !phone(visit) || !active(visit)) {
                return error(404, "NOT_FOUND", "No such phone visit waiting");
            }
            String status = visit.has("ivrStatus") ? visit.get("ivrStatus").getAsString() : null;
            if ("true".equals(r.params.get("retry"))) {
                if (!"IVR_MEMBER_FAILED".equals(status) && !"IVR_PROVIDER_FAILED".equals(status)) {
                    return error(409, "IVR_NOT_FAILED", "Only a failed call can be retried");
                }
                visit.addProperty("ivrRetries", visit.get("ivrRetries").getAsInt() + 1);
            } else if (status != null && !status.endsWith("FAILED")) {
                return error(409, "IVR_ALREADY_REQUESTED", "A call is already " + status);
            }
            visit.addProperty("ivrStatus", "IVR_REQUESTED");
            visit.addProperty("consumerInitiatedIVR", true);
            return noContent();
        });
        route("DELETE", VISIT + "/callback", true, r -> {
            JsonObject visit = visit(r);
            if (visit == null || !visit.has("ivrStatus")) {
                return error(404, "NOT_FOUND", "No call requested for this visit");
            }
            if (!active(visit) || "IVR_CONNECTED".equals(visit.get("ivrStatus").getAsString())) {
                return error(409, "IVR_NOT_CANCELABLE", "The call is " + visit.get("ivrStatus").getAsString());
            }
            visit.addProperty("ivrStatus", "IVR_CANCELED");
            visit.addProperty("disposition", "Canceled");
            visit.addProperty("endReason", "CONSUMER_CANCEL");
            return noContent();
        });
        route("POST", VISIT + "/videoCallback", true, r -> {
            JsonObject visit = visit(r);
            if (visit == null || !active(visit) || phone(visit)) {
                return error(404, "NOT_FOUND", "No such video visit waiting");
            }
            String number = text(r.json(), "mobilePhoneNumber");
            if (number == null || !number.matches("\\d{10}")) {
                return error(400, "VALIDATION_ERROR", "The mobile phone number must have 10 digits");
            }
            visit.addProperty("videoCallbackNumber", number);
            visit.remove("videoCallback");
            return noContent();
        });
        route("POST", VISIT + "/firstAvailable/accept", true, r -> {
            JsonObject visit = visit(r);
            if (visit == null || !visit.has("ffaSuggested") || !visit.get("id").getAsString().equals(r.params.get("visitId"))) {
                return error(404, "NOT_FOUND", "No first-available suggestion for this visit");
            }
            visit.addProperty("ffaAccepted", true);
            return noContent();
        });
        route("GET", VISIT + "/invites", true, r -> {
            JsonObject visit = visit(r);
            if (visit == null) {
                return error(404, "NOT_FOUND", "No such visit");
            }
            JsonArray list = new JsonArray();
            INVITES.values().stream().filter(i -> i.get("visitId").equals(visit.get("id")))
                    .forEach(i -> list.add(inviteJson(i)));
            return ok("videoInvitations", list, null);
        });
        route("POST", VISIT + "/invites", true, r -> {
            JsonObject visit = visit(r);
            if (visit == null || !active(visit)) {
                return error(404, "NOT_FOUND", "No such visit");
            }
            JsonArray emails = JsonParser.parseString(r.body).getAsJsonArray();
            for (JsonElement e : emails) {
                if (!e.getAsString().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                    return error(400, "VALIDATION_ERROR", "Not an e-mail address: " + e.getAsString());
                }
            }
            emails.forEach(e -> invite(visit, e.getAsString()));
            return noContent();
        });

        route("POST", "/api/v1/videoParticipants", false, r -> {
            if (!clientKey(r.authorization)) {
                return error(401, "UNAUTHORIZED", "The client key is missing");
            }
            JsonObject invite = INVITES.get(String.valueOf(r.params.get("videoInviteId")));
            JsonObject visit = invite == null ? null : InsuranceVisitRoutes.VISITS.get(invite.get("visitId").getAsString());
            if (visit == null || !active(visit)) {
                return error(404, "VIDEO_INVITATION_NOT_FOUND", "No such invitation to a visit under way");
            }
            String name = r.params.get("name");
            if (name == null || name.trim().isEmpty()) {
                return error(400, "VALIDATION_ERROR", "The guest's name is required");
            }
            JsonObject participant = new JsonObject();
            participant.addProperty("id", "vp-" + IDS.incrementAndGet());
            participant.add("inviteId", invite.get("id"));
            participant.addProperty("displayName", name.trim());
            participant.addProperty("email", r.params.get("email"));
            participant.addProperty("connected", false);
            PARTICIPANTS.put(participant.get("id").getAsString(), participant);
            invite.addProperty("status", "ACCEPTED");
            return ok("videoParticipant", participantJson(participant), null);
        });
        route("GET", PARTICIPANT, false, r -> {
            JsonObject participant = participant(r);
            return participant == null ? error(404, "NOT_FOUND", "No such participant")
                    : ok("videoParticipant", participantJson(participant), null);
        });
        route("PUT", PARTICIPANT, false, r -> {
            JsonObject participant = participant(r);
            if (participant == null) {
                return error(404, "NOT_FOUND", "No such participant");
            }
            participant.addProperty("connected", "true".equals(r.params.get("connected")));
            return ok("videoParticipant", participantJson(participant), null);
        });

        route("GET", MEMBER + "/speedPass", true, r -> mine(r) ? speedPass(r) : error(403, "FORBIDDEN", "Not this consumer"));
        route("PUT", MEMBER + "/sessionState", true, r -> {
            if (!mine(r)) {
                return error(403, "FORBIDDEN", "Not this consumer");
            }
            SESSION_STATES.put(r.session.memberId(), Boolean.parseBoolean(r.params.get("active")));
            return noContent();
        });
        route("POST", MEMBER + "/devicePairing/code", true, r -> {
            if (!mine(r) || !r.session.memberId().equals(text(r.json(), "id"))) {
                return error(403, "FORBIDDEN", "Not this consumer");
            }
            JsonObject device = DEVICES.computeIfAbsent(r.session.memberId(), id -> new JsonObject());
            device.addProperty("pairingCode", String.format("%06d", 100000 + IDS.incrementAndGet() * 7919 % 900000));
            JsonObject answer = new JsonObject();
            answer.add("pairingCode", device.get("pairingCode"));
            answer.addProperty("applicationServerUrl", SdkServer.url("/api/v1/devices"));
            return ok("deviceLiveStreamPairingResponse", answer, null);
        });
        route("GET", MEMBER + "/devicePairing", true, r -> {
            if (!mine(r)) {
                return error(403, "FORBIDDEN", "Not this consumer");
            }
            JsonObject device = DEVICES.get(r.session.memberId());
            JsonObject answer = new JsonObject();
            answer.addProperty("devicePairingStatus", device == null || !device.has("status") ? "NOT_PAIRED"
                    : device.get("status").getAsString());
            answer.addProperty("isDeviceOnline", device != null && device.has("online") && device.get("online").getAsBoolean());
            return ok("deviceLiveStreamPairingResponse", answer, null);
        });
    }

    /** Adds the callbacks' state and links to the visit as InsuranceVisitRoutes writes it. */
    static void addTo(JsonObject visit, JsonObject json, String path) {
        JsonArray links = json.getAsJsonArray("links");
        if (phone(visit)) {
            links.add(link("callback", path + "/callback"));
            links.add(link("cancelCallback", path + "/callback"));
        } else {
            links.add(link("videoCallback", path + "/videoCallback"));
        }
        links.add(link("acceptAskMeTransferVisitSuggestion", path + "/firstAvailable/accept"));
        links.add(link("existingInvites", path + "/invites"));
        links.add(link("inviteGuests", path + "/invites"));
        if (visit.has("ivrStatus")) {
            json.add("hasConsumerInitiatedIVR", visit.get("consumerInitiatedIVR"));
            json.add("consumerInitiatedIVRStatus", visit.get("ivrStatus"));
            json.add("ivrRetryCount", visit.get("ivrRetries"));
        }
        if (visit.has("videoCallback") && !visit.has("videoRoom")) {
            json.addProperty(visit.get("videoCallback").getAsString().equals("accepted")
                    ? "videoCallbackReturnInitiated" : "videoCallbackReturnCanceled", true);
        }
        if (visit.has("ffaSuggested") && active(visit)) {
            json.addProperty("firstAvailableSuggested", true);
            json.addProperty("transferMode", "ASK_ME_TRANSFER");
            json.addProperty("suggestionAcceptedByConsumer", visit.has("ffaAccepted"));
        }
    }

    /** A first-available suggestion the consumer declined through the visit's decline link. */
    static boolean declineFirstAvailable(JsonObject visit) {
        return visit.remove("ffaSuggested") != null;
    }

    // ---- IVR ----

    private static SdkServer.Response requestIvr(SdkServer.Request r) {
        String memberId = r.session.memberId();
        if (!memberId.equals(r.params.get("consumerId"))) {
            return error(403, "FORBIDDEN", "Not this consumer");
        }
        String providerId = r.params.get("providerId");
        if (providerId == null || PracticeRoutes.provider(providerId) == null) {
            return error(404, "NOT_FOUND", "No such provider");
        }
        String number = r.params.get("callbackNumber");
        if (number == null || !number.matches("\\d{10}")) {
            return error(400, "VALIDATION_ERROR", "The callback number must have 10 digits");
        }
        for (JsonObject v : InsuranceVisitRoutes.VISITS.values()) {
            if (v.get("memberId").getAsString().equals(memberId) && phone(v) && active(v)) {
                return error(409, "IVR_ALREADY_REQUESTED", "A phone visit is already waiting: " + v.get("id").getAsString());
            }
        }
        JsonObject visit = InsuranceVisitRoutes.newVisit();
        visit.addProperty("memberId", memberId);
        visit.addProperty("disposition", "Scheduled");
        visit.addProperty("providerId", providerId);
        JsonObject modality = new JsonObject();
        modality.addProperty("modalityType", "PHONE");
        modality.addProperty("name", "Phone");
        visit.add("modality", modality);
        visit.addProperty("callbackNumber", number);
        visit.addProperty("costPolls", 0);
        visit.addProperty("ivrStatus", "IVR_REQUESTED");
        visit.addProperty("consumerInitiatedIVR", true);
        visit.addProperty("ivrRetries", 0);
        InsuranceVisitRoutes.VISITS.put(visit.get("id").getAsString(), visit);
        return noContent();
    }

    // ---- guests ----

    private static JsonObject invite(JsonObject visit, String email) {
        JsonObject invite = new JsonObject();
        invite.addProperty("id", "inv-" + IDS.incrementAndGet());
        invite.add("visitId", visit.get("id"));
        invite.addProperty("email", email);
        invite.addProperty("status", "SENT");
        INVITES.put(invite.get("id").getAsString(), invite);
        return invite;
    }

    private static JsonObject inviteJson(JsonObject invite) {
        JsonObject json = new JsonObject();
        json.add("email", invite.get("email"));
        json.add("status", invite.get("status"));
        return json;
    }

    /** The participant the request names, when it carries the client key or that participant's id. */
    private static JsonObject participant(SdkServer.Request r) {
        String id = r.match.group(1);
        return PARTICIPANTS.containsKey(id) && (clientKey(r.authorization) || id.equals(r.authorization))
                ? PARTICIPANTS.get(id) : null;
    }

    private static JsonObject participantJson(JsonObject participant) {
        String id = participant.get("id").getAsString();
        JsonObject visit = InsuranceVisitRoutes.VISITS.get(INVITES.get(participant.get("inviteId").getAsString())
                .get("visitId").getAsString());
        String disposition = visit.get("disposition").getAsString();
        JsonObject json = new JsonObject();
        JsonObject entityId = new JsonObject();
        entityId.addProperty("encryptedId", id);
        json.add("id", entityId);
        json.addProperty("href", SdkServer.url("/api/v1/videoParticipants/" + id));
        json.add("displayName", participant.get("displayName"));
        if (disposition.equals("Canceled")) {
            json.addProperty("status", "Cancelled");
        } else if (!active(visit)) {
            json.addProperty("status", "Ended");
        } else if (visit.has("roomId")) {
            json.addProperty("status", "Started");
            JsonObject provider = PracticeRoutes.provider(visit.get("providerId").getAsString());
            json.add("videoRoom", ConferenceServer.videoRoom(visit.get("roomId").getAsString(),
                    participant.get("displayName").getAsString(),
                    "Dr. " + provider.get("firstName").getAsString() + " " + provider.get("lastName").getAsString()));
            json.add("turnServers", new JsonArray());
        } else {
            json.addProperty("status", "Waiting");
        }
        return json;
    }

    private static boolean clientKey(String authorization) {
        if (authorization == null || !authorization.startsWith("Basic ")) {
            return false;
        }
        try {
            String pair = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8);
            return pair.indexOf(':') > 0;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    // ---- speed pass ----

    private static SdkServer.Response speedPass(SdkServer.Request r) {
        String providerId = r.params.get("providerId");
        JsonObject last = null;
        for (JsonObject v : InsuranceVisitRoutes.VISITS.values()) {
            if (v.get("memberId").getAsString().equals(r.session.memberId()) && "Completed".equals(v.get("disposition").getAsString())
                    && v.has("providerId") && (providerId == null || providerId.equals(v.get("providerId").getAsString()))
                    && (last == null || number(v) > number(last))) {
                last = v;
            }
        }
        JsonObject pass = new JsonObject();
        pass.addProperty("eligible", last != null);
        if (last != null) {
            JsonObject request = new JsonObject();
            request.addProperty("consumerId", r.session.memberId());
            request.add("providerId", last.get("providerId"));
            request.add("modality", last.get("modality"));
            request.add("callbackNumber", last.get("callbackNumber"));
            request.addProperty("speedPassId", "sp-" + last.get("id").getAsString());
            pass.add("visitRequest", request);
        }
        return ok("speedPassEligibility", pass, null);
    }

    // ---- the console ----

    /** Without a visit id: the latest phone visit (ivr) or the latest started visit (the others). */
    static final String HELP = "ivr [<visit id>] <IVR status> | videocallback [<visit id>] accept|cancel | ffa [<visit id>]"
            + " | invite [<visit id>] <e-mail> | device pair <code> | device offline <username>";

    /** A console line of this part, or null when the line is not one. */
    static String command(String line) {
        String[] words = line.trim().split("\\s+");
        String word = words[0];
        if (word.equals("device")) {
            return device(words);
        }
        if (!(word.equals("ivr") || word.equals("videocallback") || word.equals("ffa") || word.equals("invite"))) {
            return null;
        }
        int at = 1;
        JsonObject visit = null;
        if (words.length > 1 && words[1].matches("v-\\d+")) {
            visit = InsuranceVisitRoutes.VISITS.get(words[1]);
            at = 2;
        } else {
            // The latest phone visit for "ivr", else the latest started one.
            String order = word.equals("ivr") ? "ivrStatus" : "startSeq";
            for (JsonObject v : InsuranceVisitRoutes.VISITS.values()) {
                if (active(v) && v.has(order) && (visit == null || (order.equals("ivrStatus") ? number(v) > number(visit)
                        : v.get("startSeq").getAsInt() > visit.get("startSeq").getAsInt()))) {
                    visit = v;
                }
            }
        }
        String arg = words.length > at ? words[at] : "";
        if (visit == null || !active(visit)) {
            return "SDK server: no such visit under way (" + HELP + ")";
        }
        String id = visit.get("id").getAsString();
        switch (word) {
            case "ivr":
                if (!visit.has("ivrStatus") || !arg.matches("IVR_[A-Z_]+")) {
                    return "SDK server: ivr [<visit id>] IVR_DIALING|IVR_CONNECTED|IVR_MEMBER_FAILED|IVR_PROVIDER_FAILED";
                }
                visit.addProperty("ivrStatus", arg);
                if (arg.equals("IVR_CONNECTED")) {
                    visit.addProperty("disposition", "InProgress");
                }
                return "SDK server: the call of visit " + id + " is " + arg;
            case "videocallback":
                if (!visit.has("videoCallbackNumber") || !(arg.equals("accept") || arg.equals("cancel"))) {
                    return "SDK server: videocallback [<visit id>] accept|cancel (after the consumer asked for one)";
                }
                visit.addProperty("videoCallback", arg.equals("accept") ? "accepted" : "canceled");
                return "SDK server: the provider " + arg + "s the video callback to "
                        + visit.get("videoCallbackNumber").getAsString() + " in visit " + id;
            case "ffa":
                visit.addProperty("ffaSuggested", true);
                visit.remove("ffaAccepted");
                return "SDK server: visit " + id + " is offered the first available provider";
            default:
                if (!arg.contains("@")) {
                    return "SDK server: invite [<visit id>] <e-mail>";
                }
                return "SDK server: invitation " + invite(visit, arg).get("id").getAsString() + " sent to " + arg
                        + " for visit " + id;
        }
    }

    private static String device(String[] words) {
        if (words.length == 3 && words[1].equals("pair")) {
            for (Map.Entry<String, JsonObject> e : DEVICES.entrySet()) {
                if (words[2].equals(text(e.getValue(), "pairingCode"))) {
                    e.getValue().remove("pairingCode");
                    e.getValue().addProperty("status", "PAIRED");
                    e.getValue().addProperty("online", true);
                    return "SDK server: the device of " + e.getKey() + " is paired and online";
                }
            }
            return "SDK server: no pairing code " + words[2];
        }
        if (words.length == 3 && words[1].equals("offline")) {
            for (JsonElement a : SdkServer.data().getAsJsonArray("accounts")) {
                JsonObject account = a.getAsJsonObject();
                String memberId = account.getAsJsonObject("member").getAsJsonObject("id").get("encryptedId").getAsString();
                JsonObject device = DEVICES.get(memberId);
                if (words[2].equals(text(account, "username")) && device != null && device.has("status")) {
                    device.addProperty("status", "PREVIOUSLY_PAIRED");
                    device.addProperty("online", false);
                    return "SDK server: the device of " + memberId + " is offline";
                }
            }
            return "SDK server: no paired device of " + words[2];
        }
        return "SDK server: device pair <code> | device offline <username>";
    }

    // ---- helpers ----

    private static JsonObject visit(SdkServer.Request r) {
        JsonObject visit = InsuranceVisitRoutes.VISITS.get(r.match.group(1));
        return visit != null && visit.get("memberId").getAsString().equals(r.session.memberId()) ? visit : null;
    }

    private static boolean mine(SdkServer.Request r) {
        return r.session.memberId().equals(r.match.group(1));
    }

    private static boolean phone(JsonObject visit) {
        return visit.has("modality") && "PHONE".equals(text(visit.getAsJsonObject("modality"), "modalityType"));
    }

    private static boolean active(JsonObject visit) {
        String disposition = visit.get("disposition").getAsString();
        return disposition.equals("Scheduled") || disposition.equals("PreVisitScreening") || disposition.equals("InProgress");
    }

    private static int number(JsonObject visit) {
        return Integer.parseInt(visit.get("id").getAsString().replaceAll("\\D", ""));
    }

    private static String text(JsonObject json, String key) {
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : null;
    }

    private static final String SEED = """
        {
          "accounts": [
            {
              "username": "eve@example.com",
              "password": "Secret5!",
              "member": {
                "id": {"encryptedId": "c-eve-05"},
                "firstName": "Eve", "lastName": "Caller",
                "gender": "F", "dob": "1990-02-20",
                "email": "eve@example.com", "phone": "2125550155",
                "dependent": false,
                "legalResidence": {"code": "NY", "name": "New York", "country": {"code": "US", "name": "United States"}, "legalResidence": true}
              }
            }
          ],
          "visits": [
            {"id": "v-905", "memberId": "c-eve-05", "disposition": "Completed", "endReason": "PROVIDER_END",
             "providerId": "prov-5001", "modality": {"modalityType": "VIDEO", "name": "Video"}, "callbackNumber": "2125550155",
             "costPolls": 1}
          ]
        }
        """;
}
