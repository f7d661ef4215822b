/*
 * Part of the stand-in for the telehealth SDK's REST server (SdkServer): practices, providers and
 * visit configurations, with their seed. Each consumer has its own practices (its "practices"
 * link); a practice lists its providers (searched by language and licensed state) and its
 * first-available (on-demand) specialties, whose availability follows its providers'; a provider
 * has details and an image (a small solid PNG); a visit configuration is made for a provider or a
 * first-available specialty of one of the consumer's practices, with the practice's modalities
 * and the notice of privacy practices to accept.
 *
 * The setting sdk.server.multipleVideoParticipantsEnabled (true/false), read at start, overrides
 * the seed's system configuration switch of that name.
 */
package com.taldavo.sdkserver;

import static com.taldavo.sdkserver.SdkServer.error;
import static com.taldavo.sdkserver.SdkServer.link;
import static com.taldavo.sdkserver.SdkServer.links;
import static com.taldavo.sdkserver.SdkServer.ok;
import static com.taldavo.sdkserver.SdkServer.route;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

final class PracticeRoutes {

    static final String GUESTS_PROPERTY = "sdk.server.multipleVideoParticipantsEnabled";

    private static final String[] IMAGE_SIZES = {"SMALL", "MEDIUM", "LARGE", "EXTRA_LARGE", "EXTRA_EXTRA_LARGE"};

    static JsonObject seed;

    private PracticeRoutes() {
    }

    static void register() {
        seed = JsonParser.parseString(SEED).getAsJsonObject();
        JsonObject data = SdkServer.data();
        data.getAsJsonObject("legalTexts").add("noticeOfPrivacyPractices", seed.get("noticeOfPrivacyPractices"));
        String guests = System.getProperty(GUESTS_PROPERTY);
        if (guests != null) {
            data.getAsJsonObject("initialization").getAsJsonObject("systemConfiguration")
                    .addProperty("multipleVideoParticipantsEnabled", Boolean.parseBoolean(guests));
        }
        SdkServer.memberLink("practices", "/practices");

        route("GET", "/api/v1/members/([^/]+)/practices", true, r -> {
            if (!r.session.memberId().equals(r.match.group(1))) {
                return error(403, "FORBIDDEN", "Not this consumer");
            }
            JsonArray practices = new JsonArray();
            for (JsonElement id : memberPractices(r.session.memberId())) {
                practices.add(practiceJson(practice(id.getAsString())));
            }
            return ok("practices", practices, null);
        });
        route("GET", "/api/v1/practices/([^/]+)/providers", true, r -> {
            JsonObject practice = memberPractice(r.session, r.match.group(1));
            if (practice == null) {
                return error(404, "NOT_FOUND", "No such practice for this consumer");
            }
            String consumerId = r.params.get("consumerId");
            if (consumerId != null && !consumerId.equals(r.session.memberId())) {
                return error(403, "FORBIDDEN", "Not this consumer");
            }
            String language = r.params.get("languageKey");
            String state = r.params.get("stateCode");
            JsonArray found = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("providers")) {
                JsonObject provider = e.getAsJsonObject();
                if (!provider.get("practice").getAsString().equals(r.match.group(1))) {
                    continue;
                }
                if (language != null && !language.isEmpty() && !speaks(provider, language)) {
                    continue;
                }
                if (state != null && !state.isEmpty() && !provider.getAsJsonArray("licensedStates").contains(new JsonPrimitive(state))) {
                    continue;
                }
                found.add(providerInfoJson(provider));
            }
            return ok("providers", found, null);
        });
        route("GET", "/api/v1/practices/([^/]+)/onDemandSpecialties", true, r -> {
            JsonObject practice = memberPractice(r.session, r.match.group(1));
            if (practice == null) {
                return error(404, "NOT_FOUND", "No such practice for this consumer");
            }
            JsonArray specialties = new JsonArray();
            for (JsonElement e : practice.getAsJsonArray("onDemandSpecialties")) {
                specialties.add(specialtyJson(practice, e.getAsJsonObject()));
            }
            return ok("specialties", specialties, null);
        });
        route("GET", "/api/v1/providers/([^/]+)/image", false, r -> {
            JsonObject provider = provider(r.match.group(1));
            if (provider == null || !provider.has("image")) {
                return error(404, "NOT_FOUND", "No image");
            }
            return new SdkServer.Response(200, null, png(provider.get("image").getAsString(), r.params.get("size")), "image/png");
        });
        route("GET", "/api/v1/providers/([^/]+)", true, r -> {
            JsonObject provider = provider(r.match.group(1));
            if (provider == null) {
                return error(404, "NOT_FOUND", "No such provider");
            }
            JsonObject detail = providerInfoJson(provider);
            for (String key : new String[]{"textGreeting", "yearsExperience", "schoolName"}) {
                detail.add(key, provider.get(key));
            }
            detail.add("spokenLanguages", provider.get("languages"));
            return ok("provider", detail, null);
        });
        route("GET", "/api/v1/visitConfiguration", true, r -> visitConfiguration(r));
    }

    private static SdkServer.Response visitConfiguration(SdkServer.Request r) {
        if (!r.session.memberId().equals(r.params.get("consumerId"))) {
            return error(403, "FORBIDDEN", "Not this consumer");
        }
        String providerId = r.params.get("providerId");
        String specialtyId = r.params.get("firstAvailableConfigurationId");
        JsonObject config = new JsonObject();
        JsonObject practice;
        if (r.params.get("appointmentId") != null) {
            return error(404, "NOT_FOUND", "No such appointment");
        } else if (providerId != null) {
            JsonObject provider = provider(providerId);
            practice = provider == null ? null : memberPractice(r.session, provider.get("practice").getAsString());
            if (practice == null) {
                return error(404, "NOT_FOUND", "No such provider for this consumer");
            }
            config.add("provider", providerInfoJson(provider));
        } else if (specialtyId != null) {
            practice = null;
            for (JsonElement id : memberPractices(r.session.memberId())) {
                for (JsonElement s : practice(id.getAsString()).getAsJsonArray("onDemandSpecialties")) {
                    if (s.getAsJsonObject().getAsJsonObject("id").get("encryptedId").getAsString().equals(specialtyId)) {
                        practice = practice(id.getAsString());
                        config.add("onDemandSpecialty", s.getAsJsonObject().get("name"));
                    }
                }
            }
            if (practice == null) {
                return error(404, "NOT_FOUND", "No such first-available configuration for this consumer");
            }
        } else {
            return error(400, "VALIDATION_ERROR", "A provider or a first-available configuration is needed");
        }
        config.add("practice", practiceJson(practice));
        WaitingRoomRoutes.proposeModality(config, practice);
        JsonObject notice = seed.getAsJsonObject("noticeOfPrivacyPractices");
        JsonObject legal = new JsonObject();
        JsonObject id = new JsonObject();
        id.addProperty("encryptedId", "noticeOfPrivacyPractices");
        legal.add("id", id);
        legal.add("title", notice.get("title"));
        legal.add("required", notice.get("required"));
        legal.addProperty("accepted", false);
        legal.add("links", links("legalText", "/api/v1/legal/noticeOfPrivacyPractices"));
        JsonArray legalTexts = new JsonArray();
        legalTexts.add(legal);
        config.add("legalTexts", legalTexts);
        return ok("visitConfigurations", config, null);
    }

    // ---- the seed, as the answers show it ----

    private static JsonArray memberPractices(String memberId) {
        JsonObject byMember = seed.getAsJsonObject("memberPractices");
        return byMember.has(memberId) ? byMember.getAsJsonArray(memberId) : byMember.getAsJsonArray("*");
    }

    private static JsonObject memberPractice(SdkServer.Session session, String practiceId) {
        for (JsonElement id : memberPractices(session.memberId())) {
            if (id.getAsString().equals(practiceId)) {
                return practice(practiceId);
            }
        }
        return null;
    }

    private static JsonObject practice(String practiceId) {
        for (JsonElement e : seed.getAsJsonArray("practices")) {
            if (e.getAsJsonObject().getAsJsonObject("id").get("encryptedId").getAsString().equals(practiceId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject provider(String providerId) {
        for (JsonElement e : seed.getAsJsonArray("providers")) {
            if (e.getAsJsonObject().getAsJsonObject("id").get("encryptedId").getAsString().equals(providerId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean speaks(JsonObject provider, String languageKey) {
        for (JsonElement e : provider.getAsJsonArray("languages")) {
            if (e.getAsJsonObject().get("resourceKey").getAsString().equals(languageKey)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject practiceJson(JsonObject practice) {
        JsonObject json = practice.deepCopy();
        json.remove("onDemandSpecialties");
        String path = "/api/v1/practices/" + practice.getAsJsonObject("id").get("encryptedId").getAsString();
        json.add("links", links("providers", path + "/providers", "onDemandSpecialties", path + "/onDemandSpecialties"));
        return json;
    }

    private static JsonObject specialtyJson(JsonObject practice, JsonObject specialty) {
        JsonObject json = specialty.deepCopy();
        boolean available = false;
        String practiceId = practice.getAsJsonObject("id").get("encryptedId").getAsString();
        for (JsonElement e : seed.getAsJsonArray("providers")) {
            JsonObject provider = e.getAsJsonObject();
            available |= provider.get("practice").getAsString().equals(practiceId)
                    && "WEB_AVAILABLE".equals(provider.get("visibility").getAsString());
        }
        json.addProperty("areProvidersAvailable", available);
        return json;
    }

    static JsonObject providerInfoJson(JsonObject provider) {
        JsonObject json = new JsonObject();
        String id = provider.getAsJsonObject("id").get("encryptedId").getAsString();
        json.add("id", provider.get("id"));
        for (String key : new String[]{"sourceId", "firstName", "lastName", "specialty", "visibility", "waitingRoomCount", "rating"}) {
            json.add(key, provider.get(key));
        }
        json.addProperty("fullName", "Dr. " + provider.get("firstName").getAsString() + " " + provider.get("lastName").getAsString());
        JsonObject practice = practice(provider.get("practice").getAsString());
        JsonObject practiceInfo = new JsonObject();
        for (String key : new String[]{"id", "name", "sourceId", "practiceType"}) {
            practiceInfo.add(key, practice.get(key));
        }
        json.add("practice", practiceInfo);
        json.addProperty("hasImage", provider.has("image"));
        if (provider.has("image")) {
            JsonObject urls = new JsonObject();
            for (String size : IMAGE_SIZES) {
                urls.addProperty(size, SdkServer.url("/api/v1/providers/" + id + "/image?size=" + size));
            }
            json.add("imageUrls", urls);
        }
        JsonArray links = new JsonArray();
        links.add(link("self", "/api/v1/providers/" + id));
        json.add("links", links);
        return json;
    }

    /** A solid square of the provider's colour, larger for the larger sizes. */
    private static byte[] png(String colour, String size) {
        int index = java.util.Arrays.asList(IMAGE_SIZES).indexOf(size);
        int side = 16 << Math.max(0, index);
        BufferedImage image = new BufferedImage(side, side, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(Color.decode(colour));
        g.fillRect(0, 0, side, side);
        g.dispose();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static final String SEED = """
        {
          "practices": [
            {"id": {"encryptedId": "prac-day-care"}, "name": "Day Care", "sourceId": "oc-15000", "practiceType": "ONLINE_CARE",
             "description": "Daytime online care", "showProviders": true,
             "visitModalities": [{"modalityType": "PHONE", "name": "Phone"}, {"modalityType": "VIDEO", "name": "Video"}, {"modalityType": "CHAT", "name": "Chat"}],
             "onDemandSpecialties": [{"id": {"encryptedId": "ffa-15000"}, "name": "First available (Day Care)", "description": "The next available provider"}]},
            {"id": {"encryptedId": "prac-day-clinic"}, "name": "Day Clinic", "sourceId": "oc-5000", "practiceType": "ONLINE_CARE",
             "description": "Daytime clinic for New York and New Jersey", "showProviders": true,
             "visitModalities": [{"modalityType": "CHAT", "name": "Chat"}, {"modalityType": "PHONE", "name": "Phone"}],
             "onDemandSpecialties": [{"id": {"encryptedId": "ffa-5000"}, "name": "First available (Day Clinic)", "description": "The next available provider"}]},
            {"id": {"encryptedId": "prac-night-care"}, "name": "Night Care", "sourceId": "oc-10000", "practiceType": "ONLINE_CARE",
             "description": "Night-time online care", "showProviders": true,
             "visitModalities": [{"modalityType": "VIDEO", "name": "Video"}],
             "onDemandSpecialties": [{"id": {"encryptedId": "ffa-10000"}, "name": "First available (Night Care)", "description": "The next available provider"}]}
          ],
          "memberPractices": {
            "c-ann-01": ["prac-day-care", "prac-day-clinic"],
            "c-bob-02": ["prac-night-care", "prac-day-clinic"],
            "*": ["prac-day-clinic"]
          },
          "providers": [
            {"id": {"encryptedId": "prov-5001"}, "sourceId": "5001", "practice": "prac-day-clinic", "firstName": "Maria", "lastName": "Lopez",
             "specialty": {"code": "FAMILY_MEDICINE", "name": "Family Medicine"}, "visibility": "WEB_AVAILABLE", "waitingRoomCount": 2, "rating": 5,
             "licensedStates": ["NY", "NJ"], "languages": [{"resourceKey": "en", "value": "English"}], "image": "#2E7D32",
             "textGreeting": "Hello, I am Dr. Lopez.", "yearsExperience": 12, "schoolName": "Columbia University"},
            {"id": {"encryptedId": "prov-5002"}, "sourceId": "5002", "practice": "prac-day-clinic", "firstName": "Sam", "lastName": "Okafor",
             "specialty": {"code": "PEDIATRICS", "name": "Pediatrics"}, "visibility": "WEB_BUSY", "waitingRoomCount": 4, "rating": 4,
             "licensedStates": ["NY"], "languages": [{"resourceKey": "en", "value": "English"}],
             "textGreeting": "Hi, I am Dr. Okafor.", "yearsExperience": 7, "schoolName": "Rutgers University"},
            {"id": {"encryptedId": "prov-5003"}, "sourceId": "5003", "practice": "prac-day-clinic", "firstName": "Lena", "lastName": "Park",
             "specialty": {"code": "DERMATOLOGY", "name": "Dermatology"}, "visibility": "OFFLINE", "waitingRoomCount": 0, "rating": 5,
             "licensedStates": ["NJ"], "languages": [{"resourceKey": "en", "value": "English"}], "image": "#1565C0",
             "textGreeting": "Welcome, I am Dr. Park.", "yearsExperience": 15, "schoolName": "Princeton University"},
            {"id": {"encryptedId": "prov-15001"}, "sourceId": "15001", "practice": "prac-day-care", "firstName": "Alan", "lastName": "Reyes",
             "specialty": {"code": "INTERNAL_MEDICINE", "name": "Internal Medicine"}, "visibility": "WEB_AVAILABLE", "waitingRoomCount": 1, "rating": 4,
             "licensedStates": ["CA", "CT", "NY"], "languages": [{"resourceKey": "en", "value": "English"}], "image": "#C62828",
             "textGreeting": "Good day, I am Dr. Reyes.", "yearsExperience": 20, "schoolName": "Stanford University"},
            {"id": {"encryptedId": "prov-15002"}, "sourceId": "15002", "practice": "prac-day-care", "firstName": "Priya", "lastName": "Shah",
             "specialty": {"code": "PSYCHIATRY", "name": "Psychiatry"}, "visibility": "ON_CALL", "waitingRoomCount": 0, "rating": 5,
             "licensedStates": ["CA"], "languages": [{"resourceKey": "en", "value": "English"}],
             "textGreeting": "Hello, I am Dr. Shah.", "yearsExperience": 9, "schoolName": "UCLA"},
            {"id": {"encryptedId": "prov-10001"}, "sourceId": "10001", "practice": "prac-night-care", "firstName": "Noor", "lastName": "Haddad",
             "specialty": {"code": "URGENT_CARE", "name": "Urgent Care"}, "visibility": "OFFLINE", "waitingRoomCount": 0, "rating": 4,
             "licensedStates": ["NY", "NJ", "CT", "CA"], "languages": [{"resourceKey": "en", "value": "English"}], "image": "#6A1B9A",
             "textGreeting": "Good evening, I am Dr. Haddad.", "yearsExperience": 11, "schoolName": "Yale University"}
          ],
          "noticeOfPrivacyPractices": {
            "title": "Notice of privacy practices",
            "required": true,
            "legalText": "<p>This notice describes how medical information about you may be used and disclosed.</p>"
          }
        }
        """;
}
