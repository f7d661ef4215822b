/*
 * Part of the stand-in for the telehealth SDK's REST server (SdkServer): each consumer's records,
 * with their seed. Finished visits (searched as visits, and as visit reports with a detail and a
 * report file), each with its summary ("wrapUp"), ratings, net promoter score, feedback and sent
 * reports; the providers seen in them; follow-up items the providers left; health documents; and
 * trackers (measurements on the server's tracker templates).
 *
 * Other parts add to the store: recordFinishedVisit(...) when a clinician ends a visit (with
 * finishedVisitLinks(...) for that visit's links), addDocument(...) when a document is uploaded.
 * Searches answer newest first, a page at a time (pageSize from startIndex), within an optional
 * date range whose start may not come after its end.
 */
package com.taldavo.sdkserver;

import static com.taldavo.sdkserver.SdkServer.error;
import static com.taldavo.sdkserver.SdkServer.link;
import static com.taldavo.sdkserver.SdkServer.links;
import static com.taldavo.sdkserver.SdkServer.noContent;
import static com.taldavo.sdkserver.SdkServer.ok;
import static com.taldavo.sdkserver.SdkServer.route;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class RecordRoutes {

    private static final String MEMBER = "/api/v1/members/([^/]+)";
    private static final String RECORDS = "/api/v1/records";

    private static JsonObject seed;
    /** Finished visits, documents, follow-ups and trackers by id; each names its member. */
    private static final Map<String, JsonObject> VISITS = new ConcurrentHashMap<>();
    private static final Map<String, JsonObject> DOCUMENTS = new ConcurrentHashMap<>();
    private static final Map<String, JsonObject> FOLLOW_UPS = new ConcurrentHashMap<>();
    private static final Map<String, JsonObject> TRACKERS = new ConcurrentHashMap<>();
    private static final AtomicInteger IDS = new AtomicInteger();

    private RecordRoutes() {
    }

    static void register() {
        seed = JsonParser.parseString(SEED).getAsJsonObject();
        VISITS.clear();
        DOCUMENTS.clear();
        FOLLOW_UPS.clear();
        TRACKERS.clear();
        for (JsonElement e : seed.getAsJsonArray("finishedVisits")) {
            JsonObject visit = e.getAsJsonObject();
            recordFinishedVisit(visit.get("memberId").getAsString(), visit.deepCopy());
        }
        for (JsonElement e : seed.getAsJsonArray("documents")) {
            JsonObject doc = e.getAsJsonObject();
            addDocument(doc.get("memberId").getAsString(), doc.get("name").getAsString(), doc.get("mimeType").getAsString(),
                    doc.get("text").getAsString().getBytes(StandardCharsets.UTF_8), date(doc.get("uploadDate").getAsString()));
        }

        SdkServer.memberLink("visitSearch", "/visits");
        for (String name : new String[]{"visitReports", "pastProviders", "followUps", "healthDocuments", "trackers"}) {
            SdkServer.memberLink(name, "/" + name);
        }
        route("GET", MEMBER + "/visits", true, r -> mine(r) ? searchVisits(r) : forbidden());
        route("GET", RECORDS + "/visits/([^/]+)", true, r -> {
            JsonObject visit = own(VISITS, r);
            return visit == null ? notFound("visit") : ok("visit", visitJson(visit), null);
        });
        route("GET", RECORDS + "/visits/([^/]+)/wrapUp", true, r -> {
            JsonObject visit = own(VISITS, r);
            return visit == null ? notFound("visit") : ok("wrapUp", summaryJson(visit), null);
        });
        route("POST", RECORDS + "/visits/([^/]+)/ratings", true, r -> rate(r));
        route("POST", RECORDS + "/visits/([^/]+)/npsRatings", true, r -> npsRate(r));
        route("POST", RECORDS + "/visits/([^/]+)/feedback", true, r -> feedback(r));
        route("POST", RECORDS + "/visits/([^/]+)/sendReport", true, r -> sendReport(r));

        route("POST", MEMBER + "/visitReports", true, r -> mine(r) ? searchVisitReports(r) : forbidden());
        route("GET", RECORDS + "/visitReports/([^/]+)", true, r -> {
            JsonObject visit = own(VISITS, r);
            return visit == null ? notFound("visit report") : ok("visitReportData", reportDetailJson(visit), null);
        });
        route("GET", RECORDS + "/visitReports/([^/]+)/file/[^/]+", true, r -> {
            JsonObject visit = own(VISITS, r);
            return visit == null ? notFound("visit report") : file("text/plain", reportText(visit).getBytes(StandardCharsets.UTF_8));
        });
        route("GET", MEMBER + "/pastProviders", true, r -> mine(r) ? pastProviders(r) : forbidden());

        route("GET", MEMBER + "/followUps", true, r -> mine(r) ? searchFollowUps(r) : forbidden());
        route("GET", RECORDS + "/followUps/([^/]+)/file/[^/]+", true, r -> {
            JsonObject item = own(FOLLOW_UPS, r);
            return item == null ? notFound("follow-up") : file(item.get("mimeType").getAsString(), text(item));
        });

        route("GET", MEMBER + "/healthDocuments", true, r -> mine(r) ? searchDocuments(r) : forbidden());
        route("GET", RECORDS + "/documents/([^/]+)/file/[^/]+", true, r -> {
            JsonObject doc = own(DOCUMENTS, r);
            return doc == null ? notFound("document") : file(doc.get("mimeType").getAsString(), text(doc));
        });
        route("DELETE", RECORDS + "/documents/([^/]+)", true, r -> {
            JsonObject doc = own(DOCUMENTS, r);
            if (doc == null) {
                return notFound("document");
            }
            DOCUMENTS.remove(r.match.group(1));
            return noContent();
        });

        route("GET", "/api/v1/trackerTemplates", true, r -> {
            String text = lower(r.params.get("searchText"));
            JsonArray found = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("trackerTemplates")) {
                if (lower(e.getAsJsonObject().get("name").getAsString()).contains(text)) {
                    found.add(e.deepCopy());
                }
            }
            return ok("trackerTemplates", found, null);
        });
        route("POST", MEMBER + "/trackers", true, r -> mine(r) ? addTrackers(r) : forbidden());
        route("GET", MEMBER + "/trackers", true, r -> mine(r) ? trackers(r, false) : forbidden());
        route("DELETE", MEMBER + "/trackers", true, r -> mine(r) ? trackers(r, true) : forbidden());
    }

    /** The links of a finished visit that was recorded (recordFinishedVisit), for its visit answers. */
    public static void finishedVisitLinks(JsonArray links, String visitId) {
        String path = RECORDS + "/visits/" + visitId;
        for (String name : new String[]{"wrapUp", "ratings", "npsRatings", "feedback", "sendReport"}) {
            links.add(link(name, path + "/" + name));
        }
    }

    /**
     * Keeps a visit the clinician ended, which gives the consumer a visit report, a summary and its
     * provider among the past ones. The visit: "id", "provider" (a provider as the SDK reads it,
     * with "id" and "fullName"), optional "date" (milliseconds, default now), "disposition"
     * (default "Completed"), "practiceSourceId", "scheduled", "cost", "diagnoses", "prescriptions",
     * "notes", "feedbackQuestion" and "followUps" (each with "itemType", "description", "fileName",
     * "mimeType", "text").
     */
    public static synchronized JsonObject recordFinishedVisit(String memberId, JsonObject visit) {
        visit.addProperty("memberId", memberId);
        if (!visit.has("date")) {
            visit.addProperty("date", System.currentTimeMillis());
        } else if (!visit.get("date").getAsJsonPrimitive().isNumber()) {
            visit.addProperty("date", date(visit.get("date").getAsString()));
        }
        if (!visit.has("disposition")) {
            visit.addProperty("disposition", "Completed");
        }
        for (String key : new String[]{"diagnoses", "prescriptions", "reportsSent"}) {
            if (!visit.has(key)) {
                visit.add(key, new JsonArray());
            }
        }
        JsonArray followUps = visit.has("followUps") ? visit.getAsJsonArray("followUps") : new JsonArray();
        visit.remove("followUps");
        for (JsonElement e : followUps) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            String id = "fu-" + IDS.incrementAndGet();
            item.addProperty("id", id);
            item.addProperty("memberId", memberId);
            item.addProperty("visitId", visit.get("id").getAsString());
            item.add("date", visit.get("date"));
            FOLLOW_UPS.put(id, item);
        }
        VISITS.put(visit.get("id").getAsString(), visit);
        return visit;
    }

    /** Keeps a health document of the consumer's; returns it as the SDK reads it. */
    public static synchronized JsonObject addDocument(String memberId, String name, String mimeType, byte[] content, long uploadDate) {
        String id = "doc-" + IDS.incrementAndGet();
        JsonObject doc = new JsonObject();
        doc.addProperty("id", id);
        doc.addProperty("memberId", memberId);
        doc.addProperty("name", name);
        doc.addProperty("mimeType", mimeType);
        doc.addProperty("uploadDate", uploadDate);
        doc.addProperty("fileName", name);
        doc.addProperty("text", new String(content, StandardCharsets.ISO_8859_1));
        DOCUMENTS.put(id, doc);
        return documentJson(doc);
    }

    // ---- visits ----

    private static SdkServer.Response searchVisits(SdkServer.Request r) {
        long[] range = range(r);
        if (range == null) {
            return error(400, "VALIDATION_ERROR", "The start date is after the end date");
        }
        Set<String> dispositions = values(r.params.get("dispositions"));
        String sourceId = r.params.get("sourceId");
        boolean dropReconnected = "true".equals(r.params.get("removeReconnectedVisits"));
        int pageSize = r.params.containsKey("pageSize") ? Integer.parseInt(r.params.get("pageSize")) : 10;
        JsonArray list = new JsonArray();
        for (JsonObject visit : newest(VISITS, r.session.memberId(), range)) {
            if ((dispositions.isEmpty() || dispositions.contains(visit.get("disposition").getAsString()))
                    && (sourceId == null || sourceId.equals(text(visit, "practiceSourceId")))
                    && !(dropReconnected && visit.has("reconnected") && visit.get("reconnected").getAsBoolean())
                    && list.size() < pageSize) {
                list.add(visitJson(visit));
            }
        }
        return ok("list", list, null);
    }

    private static JsonObject visitJson(JsonObject visit) {
        String id = visit.get("id").getAsString();
        JsonObject json = new JsonObject();
        json.add("id", idJson(id));
        json.addProperty("href", SdkServer.url(RECORDS + "/visits/" + id));
        json.add("disposition", visit.get("disposition"));
        json.add("assignedProvider", visit.get("provider"));
        if (visit.has("cost")) {
            json.add("cost", visit.get("cost"));
        }
        JsonArray links = new JsonArray();
        finishedVisitLinks(links, id);
        json.add("links", links);
        return json;
    }

    private static JsonObject summaryJson(JsonObject visit) {
        JsonObject json = new JsonObject();
        json.add("assignedProvider", visit.get("provider"));
        if (visit.has("cost")) {
            json.add("cost", visit.get("cost"));
        }
        if (visit.has("feedbackQuestion")) {
            json.add("consumerFeedbackQuestion", visit.get("feedbackQuestion"));
        }
        if (visit.has("notes")) {
            json.add("providerNotes", visit.get("notes"));
        }
        return json;
    }

    private static SdkServer.Response rate(SdkServer.Request r) {
        JsonObject visit = own(VISITS, r);
        if (visit == null) {
            return notFound("visit");
        }
        Integer provider = number(r.params.get("providerRating"));
        Integer overall = number(r.params.get("visitRating"));
        if (provider == null || overall == null || provider < 0 || provider > 5 || overall < 0 || overall > 5) {
            return error(400, "VALIDATION_ERROR", "Ratings go from 0 to 5");
        }
        visit.addProperty("providerRating", provider);
        visit.addProperty("visitRating", overall);
        return noContent();
    }

    private static SdkServer.Response npsRate(SdkServer.Request r) {
        JsonObject visit = own(VISITS, r);
        if (visit == null) {
            return notFound("visit");
        }
        Integer score = number(r.params.get("npsRating"));
        if (score == null || score < 0 || score > 10) {
            return error(400, "VALIDATION_ERROR", "The score goes from 0 to 10");
        }
        visit.addProperty("npsRating", score);
        visit.addProperty("npsFeedback", r.params.getOrDefault("feedback", ""));
        return noContent();
    }

    private static SdkServer.Response feedback(SdkServer.Request r) {
        JsonObject visit = own(VISITS, r);
        if (visit == null) {
            return notFound("visit");
        }
        JsonObject question = visit.getAsJsonObject("feedbackQuestion");
        if (question == null || !question.get("questionText").getAsString().equals(r.params.get("questionText"))) {
            return error(400, "VALIDATION_ERROR", "This visit did not ask that question");
        }
        String answer = r.params.get("questionAnswer");
        JsonArray options = question.getAsJsonArray("answerOptions");
        if (answer == null || answer.isEmpty() || (options != null && options.size() > 0 && !contains(options, answer))) {
            return error(400, "VALIDATION_ERROR", "The answer is not one of the options");
        }
        visit.addProperty("feedbackAnswer", answer);
        return noContent();
    }

    private static SdkServer.Response sendReport(SdkServer.Request r) {
        JsonObject visit = own(VISITS, r);
        if (visit == null) {
            return notFound("visit");
        }
        Set<String> recipients = values(r.params.get("recipients"));
        if (recipients.isEmpty()) {
            return error(400, "VALIDATION_ERROR", "At least one recipient is required");
        }
        JsonObject sent = new JsonObject();
        sent.add("recipients", strings(recipients));
        sent.add("ccRecipients", strings(values(r.params.get("ccRecipients"))));
        sent.addProperty("includeVisitSummary", "true".equals(r.params.get("includeVisitSummary")));
        visit.getAsJsonArray("reportsSent").add(sent);
        return noContent();
    }

    // ---- visit reports and past providers ----

    private static SdkServer.Response searchVisitReports(SdkServer.Request r) {
        JsonObject body = r.json();
        long[] range = range(r);
        int pageSize = body.has("pageSize") ? body.get("pageSize").getAsInt() : 0;
        int startIndex = body.has("startIndex") ? body.get("startIndex").getAsInt() : 0;
        if (range == null || pageSize < 1 || startIndex < 0) {
            return error(400, "VALIDATION_ERROR", range == null ? "The start date is after the end date"
                    : "The page size must be at least 1 and the start index not negative");
        }
        Set<String> dispositions = new HashSet<>();
        if (body.has("dispositions") && body.get("dispositions").isJsonArray()) {
            body.getAsJsonArray("dispositions").forEach(e -> dispositions.add(e.getAsString()));
        }
        boolean scheduledOnly = body.has("scheduledOnly") && body.get("scheduledOnly").getAsBoolean();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject visit : newest(VISITS, r.session.memberId(), range)) {
            if ((dispositions.isEmpty() || dispositions.contains(visit.get("disposition").getAsString()))
                    && (!scheduledOnly || (visit.has("scheduled") && visit.get("scheduled").getAsBoolean()))) {
                found.add(visit);
            }
        }
        JsonArray page = new JsonArray();
        for (JsonObject visit : page(found, startIndex, pageSize)) {
            String id = visit.get("id").getAsString();
            JsonObject report = new JsonObject();
            report.add("id", idJson(id));
            report.add("providerName", visit.getAsJsonObject("provider").get("fullName"));
            report.add("date", visit.get("date"));
            report.add("disposition", visit.get("disposition"));
            report.addProperty("scheduled", visit.has("scheduled") && visit.get("scheduled").getAsBoolean());
            report.add("links", links("detail", RECORDS + "/visitReports/" + id,
                    "attachment", RECORDS + "/visitReports/" + id + "/file/VisitReport-" + id + ".txt"));
            page.add(report);
        }
        return ok("visitReports", page, null);
    }

    private static JsonObject reportDetailJson(JsonObject visit) {
        JsonObject json = new JsonObject();
        json.add("providerName", visit.getAsJsonObject("provider").get("fullName"));
        json.add("date", visit.get("date"));
        json.add("diagnoses", visit.get("diagnoses"));
        json.add("prescriptions", visit.get("prescriptions"));
        if (visit.has("notes")) {
            json.add("notes", visit.get("notes"));
        }
        return json;
    }

    private static String reportText(JsonObject visit) {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        return "Visit report " + visit.get("id").getAsString() + "\n"
                + "Provider: " + visit.getAsJsonObject("provider").get("fullName").getAsString() + "\n"
                + "Date: " + day.format(new java.util.Date(visit.get("date").getAsLong())) + "\n"
                + "Disposition: " + visit.get("disposition").getAsString() + "\n"
                + "Diagnoses: " + join(visit.getAsJsonArray("diagnoses")) + "\n"
                + "Prescriptions: " + join(visit.getAsJsonArray("prescriptions")) + "\n"
                + "Notes: " + text(visit, "notes") + "\n";
    }

    private static SdkServer.Response pastProviders(SdkServer.Request r) {
        Integer max = number(r.params.get("maxResults"));
        String text = lower(r.params.get("searchText"));
        Set<String> seen = new HashSet<>();
        JsonArray providers = new JsonArray();
        for (JsonObject visit : newest(VISITS, r.session.memberId(), new long[]{Long.MIN_VALUE, Long.MAX_VALUE})) {
            JsonObject provider = visit.getAsJsonObject("provider");
            String id = provider.getAsJsonObject("id").get("encryptedId").getAsString();
            if (lower(provider.get("fullName").getAsString()).contains(text) && seen.add(id)
                    && (max == null || providers.size() < max)) {
                providers.add(provider.deepCopy());
            }
        }
        return ok("providers", providers, null);
    }

    // ---- follow-ups and documents ----

    private static SdkServer.Response searchFollowUps(SdkServer.Request r) {
        SdkServer.Response invalid = invalidPage(r);
        if (invalid != null) {
            return invalid;
        }
        JsonArray page = new JsonArray();
        for (JsonObject item : page(newest(FOLLOW_UPS, r.session.memberId(), range(r)), start(r), size(r))) {
            String id = item.get("id").getAsString();
            JsonObject json = new JsonObject();
            json.add("id", idJson(id));
            json.add("itemType", item.get("itemType"));
            json.add("description", item.get("description"));
            json.add("date", item.get("date"));
            json.add("links", links("attachment", RECORDS + "/followUps/" + id + "/file/" + encode(item.get("fileName").getAsString())));
            page.add(json);
        }
        return ok("followUps", page, null);
    }

    private static SdkServer.Response searchDocuments(SdkServer.Request r) {
        SdkServer.Response invalid = invalidPage(r);
        if (invalid != null) {
            return invalid;
        }
        JsonArray page = new JsonArray();
        for (JsonObject doc : page(newest(DOCUMENTS, r.session.memberId(), range(r)), start(r), size(r))) {
            page.add(documentJson(doc));
        }
        return ok("documentRecords", page, null);
    }

    private static JsonObject documentJson(JsonObject doc) {
        String id = doc.get("id").getAsString();
        JsonObject json = new JsonObject();
        json.add("id", idJson(id));
        json.add("name", doc.get("name"));
        json.add("mimeType", doc.get("mimeType"));
        json.add("uploadDate", doc.get("uploadDate"));
        json.add("links", links("attachment", RECORDS + "/documents/" + id + "/file/" + encode(doc.get("fileName").getAsString()),
                "remove", RECORDS + "/documents/" + id));
        return json;
    }

    // ---- trackers ----

    private static SdkServer.Response addTrackers(SdkServer.Request r) {
        JsonObject body = r.json();
        long when;
        try {
            when = date(body.get("measurementDateTime").getAsString());
        } catch (RuntimeException e) {
            return error(400, "VALIDATION_ERROR", "The measurement date is not valid");
        }
        if (!body.has("entries") || body.getAsJsonArray("entries").size() == 0) {
            return error(400, "VALIDATION_ERROR", "No tracker entries");
        }
        List<JsonObject> made = new ArrayList<>();
        for (JsonElement e : body.getAsJsonArray("entries")) {
            JsonObject entry = e.getAsJsonObject();
            JsonObject template = template(entry.get("uuid").getAsString());
            if (template == null) {
                return error(400, "VALIDATION_ERROR", "Unknown tracker template " + entry.get("uuid").getAsString());
            }
            JsonArray data = new JsonArray();
            for (JsonElement d : entry.getAsJsonArray("data")) {
                JsonObject point = d.getAsJsonObject();
                JsonObject component = component(template, point.get("uuid").getAsString());
                double value = point.get("value").getAsDouble();
                if (component == null) {
                    return error(400, "VALIDATION_ERROR", "Unknown tracker component " + point.get("uuid").getAsString());
                }
                if (value < component.get("minimum").getAsDouble() || value > component.get("maximum").getAsDouble()) {
                    return error(400, "VALIDATION_ERROR", component.get("name").getAsString() + " of " + value + " is out of range");
                }
                JsonObject stored = new JsonObject();
                stored.add("uuid", component.get("uuid"));
                stored.add("name", component.get("name"));
                stored.add("unitOfMeasure", component.get("unitOfMeasure"));
                stored.addProperty("value", value);
                stored.addProperty("measurementDate", when);
                data.add(stored);
            }
            JsonObject tracker = new JsonObject();
            tracker.addProperty("memberId", r.session.memberId());
            tracker.add("templateId", template.get("uuid"));
            tracker.addProperty("date", when);
            tracker.addProperty("source", "consumer");
            tracker.add("data", data);
            made.add(tracker);
        }
        made.forEach(t -> TRACKERS.put("tr-" + IDS.incrementAndGet(), t));
        return noContent();
    }

    /** The consumer's trackers of a template from the start date (to the end date, if any): listed, or deleted. */
    private static SdkServer.Response trackers(SdkServer.Request r, boolean delete) {
        String templateId = r.params.get("templateId");
        if (templateId == null || template(templateId) == null || r.params.get("startDate") == null) {
            return error(400, "VALIDATION_ERROR", "A known tracker template and a start date are required");
        }
        long[] range = range(r);
        if (range == null) {
            return error(400, "VALIDATION_ERROR", "The start date is after the end date");
        }
        JsonArray found = new JsonArray();
        for (Map.Entry<String, JsonObject> e : new ArrayList<>(TRACKERS.entrySet())) {
            JsonObject tracker = e.getValue();
            long when = tracker.get("date").getAsLong();
            if (tracker.get("memberId").getAsString().equals(r.session.memberId())
                    && tracker.get("templateId").getAsString().equals(templateId) && when >= range[0] && when <= range[1]) {
                if (delete) {
                    TRACKERS.remove(e.getKey());
                } else {
                    JsonObject json = new JsonObject();
                    json.add("date", tracker.get("date"));
                    json.add("source", tracker.get("source"));
                    json.add("data", tracker.get("data"));
                    found.add(json);
                }
            }
        }
        if (delete) {
            return noContent();
        }
        List<JsonElement> sorted = new ArrayList<>();
        found.forEach(sorted::add);
        sorted.sort(Comparator.comparingLong(t -> t.getAsJsonObject().get("date").getAsLong()));
        JsonArray answer = new JsonArray();
        sorted.forEach(answer::add);
        return ok("trackers", answer, null);
    }

    private static JsonObject template(String uuid) {
        for (JsonElement e : seed.getAsJsonArray("trackerTemplates")) {
            if (e.getAsJsonObject().get("uuid").getAsString().equals(uuid)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject component(JsonObject template, String uuid) {
        for (JsonElement e : template.getAsJsonArray("components")) {
            if (e.getAsJsonObject().get("uuid").getAsString().equals(uuid)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    // ---- helpers ----

    private static boolean mine(SdkServer.Request r) {
        return r.session.memberId().equals(r.match.group(1));
    }

    private static SdkServer.Response forbidden() {
        return error(403, "FORBIDDEN", "Not this consumer");
    }

    private static SdkServer.Response notFound(String what) {
        return error(404, "NOT_FOUND", "No such " + what);
    }

    /** The record named by the path's first group, if it is the signed-in consumer's. */
    private static JsonObject own(Map<String, JsonObject> store, SdkServer.Request r) {
        JsonObject record = store.get(r.match.group(1));
        return record != null && record.get("memberId").getAsString().equals(r.session.memberId()) ? record : null;
    }

    /** The member's records dated within the range, newest first. */
    private static List<JsonObject> newest(Map<String, JsonObject> store, String memberId, long[] range) {
        String key = store == DOCUMENTS ? "uploadDate" : "date";
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject record : store.values()) {
            long when = record.get(key).getAsLong();
            if (record.get("memberId").getAsString().equals(memberId) && when >= range[0] && when <= range[1]) {
                found.add(record);
            }
        }
        found.sort(Comparator.comparingLong((JsonObject o) -> o.get(key).getAsLong()).reversed());
        return found;
    }

    private static <T> List<T> page(List<T> all, int startIndex, int pageSize) {
        return startIndex >= all.size() ? new ArrayList<>() : all.subList(startIndex, Math.min(all.size(), startIndex + pageSize));
    }

    private static SdkServer.Response invalidPage(SdkServer.Request r) {
        if (range(r) == null) {
            return error(400, "VALIDATION_ERROR", "The start date is after the end date");
        }
        if (size(r) < 1 || start(r) < 0) {
            return error(400, "VALIDATION_ERROR", "The page size must be at least 1 and the start index not negative");
        }
        return null;
    }

    private static int size(SdkServer.Request r) {
        Integer size = number(r.params.get("pageSize"));
        return size == null ? 20 : size;
    }

    private static int start(SdkServer.Request r) {
        Integer start = number(r.params.get("startIndex"));
        return start == null ? 0 : start;
    }

    /** The query's startDate..endDate in milliseconds (open ends unbounded), or null when the start is after the end. */
    private static long[] range(SdkServer.Request r) {
        long start = r.params.get("startDate") == null ? Long.MIN_VALUE : date(r.params.get("startDate"));
        long end = r.params.get("endDate") == null ? Long.MAX_VALUE : date(r.params.get("endDate"));
        return start > end ? null : new long[]{start, end};
    }

    /** A date as the SDK sends it (yyyy-MM-dd'T'HH:mm:ssZ). */
    private static long date(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).parse(text).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException("not a date: " + text, e);
        }
    }

    private static Integer number(String text) {
        try {
            return text == null ? null : Integer.valueOf(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The values of a repeated parameter (SdkServer joins them with a line break). */
    private static Set<String> values(String joined) {
        Set<String> values = new HashSet<>();
        if (joined != null && !joined.isEmpty()) {
            values.addAll(Arrays.asList(joined.split("\n")));
        }
        return values;
    }

    private static JsonArray strings(Set<String> values) {
        JsonArray array = new JsonArray();
        values.stream().sorted().forEach(array::add);
        return array;
    }

    private static boolean contains(JsonArray array, String value) {
        for (JsonElement e : array) {
            if (e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static String join(JsonArray array) {
        List<String> parts = new ArrayList<>();
        array.forEach(e -> parts.add(e.getAsString()));
        return parts.isEmpty() ? "none" : String.join("; ", parts);
    }

    private static String text(JsonObject json, String key) {
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : null;
    }

    private static byte[] text(JsonObject record) {
        return record.get("text").getAsString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private static String lower(String text) {
        return text == null ? "" : text.toLowerCase(Locale.ROOT);
    }

    private static String encode(String name) {
        return URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20");
    }

    private static JsonObject idJson(String id) {
        JsonObject json = new JsonObject();
        json.addProperty("encryptedId", id);
        return json;
    }

    private static SdkServer.Response file(String type, byte[] bytes) {
        return new SdkServer.Response(200, null, bytes, type);
    }

    static final String SEED = """
        {
          "finishedVisits": [
            {"id": "v-ann-701", "memberId": "c-ann-01", "date": "2026-03-02T10:30:00+0000", "disposition": "Completed",
             "practiceSourceId": "oc-5000", "scheduled": false,
             "provider": {"id": {"encryptedId": "prov-5001"}, "sourceId": "5001", "firstName": "Maria", "lastName": "Lopez",
                          "fullName": "Dr. Maria Lopez", "specialty": {"code": "FAMILY_MEDICINE", "name": "Family Medicine"}},
             "cost": {"calculationStatus": "FINISHED", "baseCost": 49.0, "expectedConsumerCopayCost": 49.0, "canApplyCouponCode": false},
             "diagnoses": ["Acute sinusitis"], "prescriptions": ["Amoxicillin 500 mg, three times a day for 7 days"],
             "notes": "Rest, fluids; come back if the fever lasts more than three days.",
             "feedbackQuestion": {"questionText": "How did you hear about us?",
                                  "answerOptions": ["My employer", "A friend", "Online"], "required": false},
             "followUps": [
               {"itemType": "REFERRAL", "description": "See an ear, nose and throat specialist within four weeks",
                "fileName": "referral-ent.txt", "mimeType": "text/plain", "text": "Referral: ENT consult for recurrent sinusitis."}
             ]},
            {"id": "v-ann-655", "memberId": "c-ann-01", "date": "2025-11-20T15:00:00+0000", "disposition": "Completed",
             "practiceSourceId": "oc-15000", "scheduled": true,
             "provider": {"id": {"encryptedId": "prov-15001"}, "sourceId": "15001", "firstName": "Alan", "lastName": "Reyes",
                          "fullName": "Dr. Alan Reyes", "specialty": {"code": "INTERNAL_MEDICINE", "name": "Internal Medicine"}},
             "cost": {"calculationStatus": "FINISHED", "baseCost": 79.0, "expectedConsumerCopayCost": 20.0, "canApplyCouponCode": false},
             "diagnoses": ["Seasonal allergies"], "prescriptions": [],
             "notes": "Antihistamine as needed.",
             "feedbackQuestion": {"questionText": "How did you hear about us?",
                                  "answerOptions": ["My employer", "A friend", "Online"], "required": false}}
          ],
          "documents": [
            {"memberId": "c-ann-01", "name": "lab-results-2025-11.txt", "mimeType": "text/plain",
             "uploadDate": "2025-11-21T09:00:00+0000", "text": "CBC: within normal limits."}
          ],
          "trackerTemplates": [
            {"uuid": "tt-bp", "name": "Blood pressure", "description": "Systolic and diastolic pressure",
             "components": [
               {"uuid": "tc-sys", "name": "Systolic", "unitOfMeasure": "mmHg", "minimum": 50, "maximum": 250},
               {"uuid": "tc-dia", "name": "Diastolic", "unitOfMeasure": "mmHg", "minimum": 30, "maximum": 150}]},
            {"uuid": "tt-weight", "name": "Weight", "description": "Body weight",
             "components": [{"uuid": "tc-wt", "name": "Weight", "unitOfMeasure": "lb", "minimum": 1, "maximum": 1000}]}
          ]
        }
        """;
}
