/*
 * Part of the stand-in for the telehealth SDK's REST server (SdkServer): the waiting room and the
 * visit's end, on the visits of InsuranceVisitRoutes (one store), and the clinician's side that a
 * run drives through the console ("sdkserver clinician ...").
 *
 * Start: a built visit whose cost is known starts (PreVisitScreening) unless it still costs money:
 * this billing stand-in never authorises a charge, so that start is refused (402). The status poll
 * answers the queue (the provider's patients from elsewhere plus the visits started before this one
 * and still waiting), the chat since the ordinal the poll names, a suggested transfer, and the end.
 * The clinician joins (a conference room opens: the visit carries its videoRoom), chats, has an
 * assistant enter or leave the chat, suggests a transfer, declines and transfers, or ends the visit
 * (the room ends too). The consumer chats, sets text alerts, accepts or declines a suggested
 * transfer (declining with "don't suggest again" refuses later suggestions), reports the
 * conference connection, ends or cancels.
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
import com.taldavo.conferenceserver.ConferenceServer;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Keeps waiting-room state as extra properties on the shared visit objects of
 * InsuranceVisitRoutes.VISITS, so routes and console actions change a visit in place. Start moves
 * a Scheduled visit to PreVisitScreening with the next STARTS number, and addTo adds to its queue
 * position the same provider's PreVisitScreening visits with lower numbers. Chat ordinals are
 * 1-based array positions, and chatReport skips those up to chatDelivered, which is set when the
 * consumer's own post already returned them. The console command without a "v-" id acts on the
 * active started visit with the highest number, and end records disposition and endReason and
 * closes any conference room.
 */
final class WaitingRoomRoutes {

    private static final String VISIT = "/api/v1/visits/([^/]+)";
    private static final AtomicInteger STARTS = new AtomicInteger();

    private WaitingRoomRoutes() {
    }

    static void register() {
        route("GET", VISIT, true, r -> {
            JsonObject visit = visit(r);
            if (visit == null) {
                return error(404, "NOT_FOUND", "No such visit");
            }
            JsonObject json = InsuranceVisitRoutes.visitJson(visit);
            if (visit.has("chat")) {
                json.add("chatReport", chatReport(visit, r.params.get("lastChatOrdinal")));
            }
            return ok("visit", json, null);
        });
        route("PUT", VISIT, true, r -> {
            JsonObject visit = visit(r);
            if (visit == null) {
                return error(404, "NOT_FOUND", "No such visit");
            }
            visit.addProperty("consumerConnected", "true".equals(r.params.get("connected")));
            return ok("visit", InsuranceVisitRoutes.visitJson(visit), null);
        });
        route("POST", VISIT + "/start", true, r -> start(r));
        route("POST", VISIT + "/chat", true, r -> {
            JsonObject visit = visit(r);
            if (visit == null || !visit.has("chat")) {
                return error(404, "NOT_FOUND", "No such visit in a waiting room");
            }
            String message = r.params.get("message");
            if (message == null || message.trim().isEmpty()) {
                return error(400, "VALIDATION_ERROR", "The message is empty");
            }
            if (lastOf(visit.getAsJsonArray("chat")).equals("AssistantExit")) {
                return error(409, "CHAT_CLOSED", "The chat has ended");
            }
            JsonObject consumer = InsuranceVisitRoutes.visitJson(visit).getAsJsonObject("consumer");
            addChat(visit, "consumer", "Message", "CONSUMER", consumer.get("firstName").getAsString(),
                    consumer.get("lastName").getAsString(), message);
            JsonObject report = chatReport(visit, r.params.get("lastChatOrdinal"));
            visit.add("chatDelivered", report.get("lastOrdinal"));
            return ok("chatReport", report, null);
        });
        route("POST", VISIT + "/alerts", true, r -> {
            JsonObject visit = visit(r);
            if (visit == null || !active(visit)) {
                return error(404, "NOT_FOUND", "No such visit waiting");
            }
            String phone = r.params.get("mobilePhone");
            if (phone == null || !phone.matches("\\d{10}")) {
                return error(400, "VALIDATION_ERROR", "The mobile phone must have 10 digits");
            }
            JsonObject alerts = new JsonObject();
            alerts.addProperty("sms", "true".equals(r.params.get("smsAlerts")));
            alerts.addProperty("email", "true".equals(r.params.get("emailAlerts")));
            alerts.addProperty("mobilePhone", phone);
            visit.add("alerts", alerts);
            return noContent();
        });
        route("POST", VISIT + "/transfer/accept", true, r -> {
            JsonObject visit = visit(r);
            if (visit == null) {
                return error(404, "NOT_FOUND", "No such visit");
            }
            if (!active(visit) || !visit.has("suggestedProviderId")) {
                JsonObject body = new JsonObject();
                body.add("visit", InsuranceVisitRoutes.visitJson(visit));
                body.add("links", new JsonArray());
                return new SdkServer.Response(409, body.toString());
            }
            end(visit, "Transferred", "TRANSFERRED");
            return ok("visit", InsuranceVisitRoutes.visitJson(visit), null);
        });
        route("POST", VISIT + "/transfer/decline", true, r -> {
            JsonObject visit = visit(r);
            if (visit == null || !visit.has("suggestedProviderId") && !CallbackRoutes.declineFirstAvailable(visit)) {
                return error(404, "NOT_FOUND", "No transfer suggested for this visit");
            }
            visit.remove("suggestedProviderId");
            visit.remove("suggestedQuick");
            if ("true".equals(r.params.get("shouldReport"))) {
                visit.addProperty("noMoreSuggestions", true);
            }
            return noContent();
        });
        route("POST", VISIT + "/end", true, r -> {
            JsonObject visit = visit(r);
            if (visit == null) {
                return error(404, "NOT_FOUND", "No such visit");
            }
            if (active(visit)) {
                end(visit, "Completed", "MEMBER_END");
            }
            return noContent();
        });
        route("POST", VISIT + "/metrics", true, r -> visit(r) == null ? error(404, "NOT_FOUND", "No such visit") : noContent());
    }

    /** Adds the waiting room's state and links to the visit as InsuranceVisitRoutes writes it. */
    static void addTo(JsonObject visit, JsonObject json, String path) {
        JsonArray links = json.getAsJsonArray("links");
        String[] names = {"startVisit", "/start", "addChatMessage", "/chat", "alerts", "/alerts",
                "acceptTransferVisitSuggestion", "/transfer/accept", "declineTransferVisitSuggestion", "/transfer/decline",
                "endVisit", "/end", "videoMetricsMember", "/metrics"};
        for (int i = 0; i < names.length; i += 2) {
            links.add(link(names[i], path + names[i + 1]));
        }
        if (!json.has("modality")) {
            JsonObject modality = new JsonObject();
            modality.addProperty("modalityType", "VIDEO");
            modality.addProperty("name", "Video");
            json.add("modality", modality);
        }
        if (visit.has("startSeq") && json.has("patientsAheadOfYou")) {
            json.addProperty("patientsAheadOfYou", json.get("patientsAheadOfYou").getAsInt() + startedBefore(visit));
        }
        if (visit.has("videoRoom") && active(visit)) {
            json.addProperty("providerConnected", true);
            json.add("videoRoom", visit.get("videoRoom"));
            json.add("turnServers", new JsonArray());
        }
        String disposition = visit.get("disposition").getAsString();
        if (!active(visit) && !disposition.equals("Transferred")) {
            json.addProperty("resolved", true);
            json.addProperty("endReason", visit.has("endReason") ? visit.get("endReason").getAsString()
                    : disposition.equals("Canceled") ? "CONSUMER_CANCEL" : "PROVIDER_END");
        }
        if (visit.has("suggestedProviderId") && active(visit)) {
            json.add("suggestedTransferProvider", providerJson(visit.get("suggestedProviderId").getAsString()));
            json.add("suggestedTransferQuick", visit.get("suggestedQuick"));
        }
        if (visit.has("transferProviderId")) {
            json.add("declineAndTransferProvider", providerJson(visit.get("transferProviderId").getAsString()));
            json.addProperty("declineAndTransferQuick", true);
        }
    }

    /** A transfer's new visit: whether what the consumer pays differs from the visit it replaces. */
    static JsonObject withTransferCost(JsonObject visit, JsonObject cost) {
        if (visit.has("previousVisitId") && cost.has("expectedConsumerCopayCost")) {
            JsonObject previous = InsuranceVisitRoutes.VISITS.get(visit.get("previousVisitId").getAsString());
            if (previous != null && previous.has("cost")) {
                double before = previous.getAsJsonObject("cost").get("expectedConsumerCopayCost").getAsDouble();
                cost.addProperty("costChangedWithVisitTransfer", before != cost.get("expectedConsumerCopayCost").getAsDouble());
            }
        }
        return cost;
    }

    /**
     * The visit request a visit configuration proposes: the practice's video modality where it has
     * one, else its first (a transfer builds its visit from this as it is).
     */
    static void proposeModality(JsonObject config, JsonObject practice) {
        JsonArray modalities = practice.getAsJsonArray("visitModalities");
        if (modalities == null || modalities.size() == 0) {
            return;
        }
        JsonElement modality = modalities.get(0);
        for (JsonElement m : modalities) {
            if ("VIDEO".equals(m.getAsJsonObject().get("modalityType").getAsString())) {
                modality = m;
            }
        }
        JsonObject request = new JsonObject();
        request.add("modality", modality);
        config.add("visitRequest", request);
    }

    // ---- the consumer's side ----

    private static SdkServer.Response start(SdkServer.Request r) {
        JsonObject visit = visit(r);
        if (visit == null) {
            return error(404, "NOT_FOUND", "No such visit");
        }
        if (!"Scheduled".equals(visit.get("disposition").getAsString())) {
            return error(409, "VISIT_ALREADY_STARTED", "The visit is " + visit.get("disposition").getAsString());
        }
        if (!visit.has("cost") || !visit.has("providerId")
                || !visit.get("providerId").getAsString().equals(r.params.get("assignedProviderId"))) {
            return error(400, "VALIDATION_ERROR", "The visit has no cost or no provider assigned yet");
        }
        if (visit.getAsJsonObject("cost").get("expectedConsumerCopayCost").getAsDouble() > 0) {
            return error(402, "PAYMENT_NOT_AUTHORIZED", "The payment for this visit was not authorized");
        }
        visit.addProperty("disposition", "PreVisitScreening");
        visit.addProperty("startSeq", STARTS.incrementAndGet());
        visit.add("chat", new JsonArray());
        return noContent();
    }

    private static JsonObject visit(SdkServer.Request r) {
        JsonObject visit = InsuranceVisitRoutes.VISITS.get(r.match.group(1));
        return visit != null && visit.get("memberId").getAsString().equals(r.session.memberId()) ? visit : null;
    }

    private static boolean active(JsonObject visit) {
        String disposition = visit.get("disposition").getAsString();
        return disposition.equals("Scheduled") || disposition.equals("PreVisitScreening") || disposition.equals("InProgress");
    }

    /** The visits of the same provider started before this one and still waiting. */
    private static int startedBefore(JsonObject visit) {
        if (!visit.get("disposition").getAsString().equals("PreVisitScreening")) {
            return 0;
        }
        int ahead = 0;
        for (JsonObject other : InsuranceVisitRoutes.VISITS.values()) {
            if (other != visit && other.has("startSeq") && other.get("disposition").getAsString().equals("PreVisitScreening")
                    && other.get("providerId").equals(visit.get("providerId"))
                    && other.get("startSeq").getAsInt() < visit.get("startSeq").getAsInt()) {
                ahead++;
            }
        }
        return ahead;
    }

    private static void end(JsonObject visit, String disposition, String endReason) {
        visit.addProperty("disposition", disposition);
        visit.addProperty("endReason", endReason);
        if (visit.has("roomId")) {
            ConferenceServer.end(visit.get("roomId").getAsString());
        }
    }

    /** The chat after the ordinal the consumer names, less what an answer to its own message already gave it. */
    private static JsonObject chatReport(JsonObject visit, String lastOrdinal) {
        long since = lastOrdinal == null || lastOrdinal.isEmpty() ? 0 : Long.parseLong(lastOrdinal);
        since = Math.max(since, visit.has("chatDelivered") ? visit.get("chatDelivered").getAsLong() : 0);
        JsonArray items = new JsonArray();
        for (JsonElement e : visit.getAsJsonArray("chat")) {
            JsonObject item = e.getAsJsonObject();
            if (item.get("ordinal").getAsLong() > since) {
                JsonObject copy = item.deepCopy();
                copy.addProperty("self", "consumer".equals(copy.remove("author").getAsString()));
                items.add(copy);
            }
        }
        JsonObject report = new JsonObject();
        report.add("chatItems", items);
        report.addProperty("lastOrdinal", visit.getAsJsonArray("chat").size());
        return report;
    }

    private static void addChat(JsonObject visit, String author, String type, String userType, String first, String last, String message) {
        JsonArray chat = visit.getAsJsonArray("chat");
        JsonObject item = new JsonObject();
        item.addProperty("ordinal", chat.size() + 1);
        item.addProperty("author", author);
        item.addProperty("messageType", type);
        item.addProperty("userType", userType);
        item.addProperty("firstName", first);
        item.addProperty("lastName", last);
        item.addProperty("message", message.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
        item.addProperty("timestamp", System.currentTimeMillis());
        chat.add(item);
    }

    private static String lastOf(JsonArray chat) {
        return chat.size() == 0 ? "" : chat.get(chat.size() - 1).getAsJsonObject().get("messageType").getAsString();
    }

    private static JsonObject providerJson(String providerId) {
        return PracticeRoutes.providerInfoJson(PracticeRoutes.provider(providerId));
    }

    // ---- the clinician's side (console) ----

    static final String HELP = "clinician [<visit id>] queue <n> | join | chat <text> | assistant enter|exit <name>"
            + " | suggest <provider id> | transfer <provider id> | end [<end reason>]";

    /** A console line "clinician [<visit id>] <action> ...": acts on that visit, or the latest started one. */
    static String command(String line) {
        String[] words = line.trim().split("\\s+", 2);
        String rest = words.length > 1 ? words[1] : "";
        JsonObject visit = null;
        if (rest.matches("v-\\d+(\\s.*)?")) {
            String[] parts = rest.split("\\s+", 2);
            visit = InsuranceVisitRoutes.VISITS.get(parts[0]);
            rest = parts.length > 1 ? parts[1] : "";
        } else {
            for (JsonObject v : InsuranceVisitRoutes.VISITS.values()) {
                if (v.has("startSeq") && active(v) && (visit == null || v.get("startSeq").getAsInt() > visit.get("startSeq").getAsInt())) {
                    visit = v;
                }
            }
        }
        if (visit == null || !visit.has("startSeq")) {
            return "SDK server: no started visit (" + HELP + ")";
        }
        String id = visit.get("id").getAsString();
        String[] parts = rest.split("\\s+", 2);
        String action = parts[0];
        String arg = parts.length > 1 ? parts[1].trim() : "";
        if (!active(visit)) {
            return "SDK server: visit " + id + " is " + visit.get("disposition").getAsString();
        }
        JsonObject provider = PracticeRoutes.provider(visit.get("providerId").getAsString());
        String clinician = "Dr. " + provider.get("firstName").getAsString() + " " + provider.get("lastName").getAsString();
        switch (action) {
            case "queue":
                if (!arg.matches("\\d+")) {
                    return "SDK server: queue <n>";
                }
                provider.addProperty("waitingRoomCount", Integer.parseInt(arg));
                return "SDK server: " + clinician + " has " + arg + " patients from elsewhere waiting";
            case "join": {
                String room = "room-" + id;
                JsonObject consumer = InsuranceVisitRoutes.visitJson(visit).getAsJsonObject("consumer");
                visit.add("videoRoom", ConferenceServer.videoRoom(room, consumer.get("firstName").getAsString() + " "
                        + consumer.get("lastName").getAsString(), clinician));
                visit.addProperty("roomId", room);
                visit.addProperty("disposition", "InProgress");
                return "SDK server: " + clinician + " joined visit " + id;
            }
            case "chat":
                if (arg.isEmpty() || !visit.has("chat")) {
                    return "SDK server: chat <text>";
                }
                addChat(visit, "clinician", "Message", "PROVIDER", provider.get("firstName").getAsString(),
                        provider.get("lastName").getAsString(), arg);
                return "SDK server: " + clinician + " wrote in visit " + id;
            case "assistant": {
                String[] a = arg.split("\\s+", 2);
                if (a.length < 2 || !(a[0].equals("enter") || a[0].equals("exit"))) {
                    return "SDK server: assistant enter|exit <name>";
                }
                boolean enter = a[0].equals("enter");
                addChat(visit, "assistant", enter ? "AssistantEnter" : "AssistantExit", "ADMIN", a[1], "",
                        a[1] + (enter ? ", the care assistant, joined the chat." : ", the care assistant, left the chat."));
                return "SDK server: the assistant " + (enter ? "entered" : "left") + " the chat of visit " + id;
            }
            case "suggest":
            case "transfer": {
                JsonObject to = PracticeRoutes.provider(arg);
                if (to == null || arg.equals(visit.get("providerId").getAsString())) {
                    return "SDK server: no other provider " + arg;
                }
                if (action.equals("suggest")) {
                    if (visit.has("noMoreSuggestions")) {
                        return "SDK server: the consumer asked not to be suggested transfers in visit " + id;
                    }
                    visit.addProperty("suggestedProviderId", arg);
                    visit.addProperty("suggestedQuick", true);
                    return "SDK server: " + clinician + " suggests " + arg + " in visit " + id;
                }
                visit.addProperty("transferProviderId", arg);
                end(visit, "Completed", "PROVIDER_DECLINE");
                return "SDK server: " + clinician + " declined visit " + id + " and transfers it to " + arg;
            }
            case "end":
                end(visit, "Completed", arg.isEmpty() ? "PROVIDER_END" : arg);
                return "SDK server: " + clinician + " ended visit " + id;
            default:
                return "SDK server: " + HELP;
        }
    }
}
