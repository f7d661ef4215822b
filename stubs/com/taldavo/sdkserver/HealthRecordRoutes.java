/*
 * Stands in for the telehealth SDK's REST server (part of SdkServer): the consumer's health record
 * (conditions, allergies, medications, vitals, the upload of health documents, kept with
 * RecordRoutes' documents), the pharmacies (searched by the consumer's state, by distance from a
 * point, by zip code) and the consumer's pharmacy and shipping address. Each consumer's record is kept with its account and starts from the seed below; the
 * medication list is searched by name and the pharmacies' distances are computed from their
 * coordinates. Updates are checked as a server would and refused with 400 VALIDATION_ERROR.
 */
package com.taldavo.sdkserver;

import static com.taldavo.sdkserver.SdkServer.error;
import static com.taldavo.sdkserver.SdkServer.noContent;
import static com.taldavo.sdkserver.SdkServer.ok;
import static com.taldavo.sdkserver.SdkServer.route;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

final class HealthRecordRoutes {

    private static final String MEMBER = "/api/v1/members/([^/]+)";
    private static final Pattern ZIP = Pattern.compile("\\d{5}(-\\d{4})?");
    private static final double EARTH_RADIUS_MI = 3958.8;
    private static final int DEFAULT_RADIUS_MI = 5;

    private HealthRecordRoutes() {
    }

    static void register() {
        for (String name : new String[]{"conditions", "allergies", "medications", "medicationSearch", "vitals",
                "healthDocuments", "pharmacy", "pharmacies", "shippingAddress"}) {
            SdkServer.memberLink(name, "/" + name);
        }
        JsonObject seed = JsonParser.parseString(SEED).getAsJsonObject();
        SdkServer.data().add("pharmacies", seed.get("pharmacies"));
        SdkServer.data().add("medicationCatalog", seed.get("medicationCatalog"));
        for (JsonElement e : SdkServer.data().getAsJsonArray("accounts")) {
            JsonObject account = e.getAsJsonObject();
            JsonObject record = seed.getAsJsonObject("records").getAsJsonObject(account.get("username").getAsString());
            account.add("healthRecord", record == null ? emptyRecord() : record.deepCopy());
        }

        route("GET", MEMBER + "/(conditions|allergies|medications)", true, r -> {
            JsonObject record = record(r);
            if (record == null) {
                return forbidden();
            }
            synchronized (record) {
                return ok(r.match.group(2), record.get(r.match.group(2)).deepCopy(), null);
            }
        });
        route("PUT", MEMBER + "/(conditions|allergies)", true, r -> {
            JsonObject record = record(r);
            if (record == null) {
                return forbidden();
            }
            JsonArray sent = JsonParser.parseString(r.body).getAsJsonArray();
            synchronized (record) {
                JsonArray items = record.getAsJsonArray(r.match.group(2));
                for (JsonElement e : sent) {
                    if (find(items, id(e.getAsJsonObject())) == null) {
                        return error(400, "VALIDATION_ERROR", "Unknown item " + id(e.getAsJsonObject()));
                    }
                }
                for (JsonElement e : sent) {
                    JsonObject item = e.getAsJsonObject();
                    find(items, id(item)).addProperty("current", item.has("current") && item.get("current").getAsBoolean());
                }
            }
            return noContent();
        });
        route("GET", MEMBER + "/medicationSearch", true, r -> {
            if (record(r) == null) {
                return forbidden();
            }
            String text = r.params.getOrDefault("searchText", "").trim().toLowerCase(Locale.ROOT);
            if (text.length() < 3) {
                return error(400, "VALIDATION_ERROR", "The search text must have at least 3 characters");
            }
            JsonArray hits = new JsonArray();
            for (JsonElement e : SdkServer.data().getAsJsonArray("medicationCatalog")) {
                if (e.getAsJsonObject().get("name").getAsString().toLowerCase(Locale.ROOT).contains(text)) {
                    hits.add(e.deepCopy());
                }
            }
            return ok("medications", hits, null);
        });
        route("PUT", MEMBER + "/medications", true, r -> {
            JsonObject record = record(r);
            if (record == null) {
                return forbidden();
            }
            JsonArray medications = new JsonArray();
            for (JsonElement e : JsonParser.parseString(r.body).getAsJsonArray()) {
                JsonObject known = find(SdkServer.data().getAsJsonArray("medicationCatalog"), id(e.getAsJsonObject()));
                if (known == null) {
                    return error(400, "VALIDATION_ERROR", "Unknown medication " + id(e.getAsJsonObject()));
                }
                if (find(medications, id(known)) == null) {
                    medications.add(known.deepCopy());
                }
            }
            synchronized (record) {
                record.add("medications", medications);
            }
            return noContent();
        });
        route("GET", MEMBER + "/vitals", true, r -> {
            JsonObject record = record(r);
            if (record == null) {
                return forbidden();
            }
            synchronized (record) {
                return ok("vitals", record.get("vitals").deepCopy(), null);
            }
        });
        route("PUT", MEMBER + "/vitals", true, r -> {
            JsonObject record = record(r);
            if (record == null) {
                return forbidden();
            }
            JsonObject vitals = r.json();
            String refused = checkVitals(vitals);
            if (refused != null) {
                return error(400, "VALIDATION_ERROR", refused);
            }
            vitals.remove("bmi");
            Integer feet = integer(vitals, "heightMajor");
            Integer pounds = integer(vitals, "weightMajor");
            if (feet != null && pounds != null) {
                double inches = feet * 12 + orZero(integer(vitals, "heightMinor"));
                double weight = pounds + orZero(integer(vitals, "weightMinor")) / 16.0;
                vitals.addProperty("bmi", Math.round(703 * weight / (inches * inches) * 10) / 10.0);
            }
            if (r.params.containsKey("practiceId")) {
                vitals.addProperty("practiceId", r.params.get("practiceId"));
            }
            synchronized (record) {
                record.add("vitals", vitals);
            }
            return noContent();
        });
        route("POST", MEMBER + "/healthDocuments", true, r -> {
            if (record(r) == null) {
                return forbidden();
            }
            Part part = filePart(r);
            if (part == null || part.content.length == 0) {
                return error(400, "VALIDATION_ERROR", "The document is empty");
            }
            return ok("documentRecord", RecordRoutes.addDocument(r.session.memberId(), part.fileName, part.type,
                    part.content, System.currentTimeMillis()), null);
        });
        route("GET", MEMBER + "/pharmacy", true, r -> {
            JsonObject record = record(r);
            if (record == null) {
                return forbidden();
            }
            synchronized (record) {
                JsonElement id = record.get("pharmacyId");
                JsonObject pharmacy = id == null ? null : find(SdkServer.data().getAsJsonArray("pharmacies"), id.getAsString());
                return ok("pharmacy", pharmacy == null ? JsonNull.INSTANCE : pharmacy(pharmacy, null), null);
            }
        });
        route("PUT", MEMBER + "/pharmacy", true, r -> {
            JsonObject record = record(r);
            if (record == null) {
                return forbidden();
            }
            String id = r.params.get("pharmacyId");
            if (id == null || find(SdkServer.data().getAsJsonArray("pharmacies"), id) == null) {
                return error(400, "VALIDATION_ERROR", "Unknown pharmacy " + id);
            }
            synchronized (record) {
                record.addProperty("pharmacyId", id);
            }
            return noContent();
        });
        route("GET", MEMBER + "/pharmacies", true, r -> {
            if (record(r) == null) {
                return forbidden();
            }
            if (r.params.containsKey("latitude")) {
                return ok("pharmacies", near(r), null);
            }
            JsonObject member = r.session.account.getAsJsonObject("member");
            String state = member.has("legalResidence") ? member.getAsJsonObject("legalResidence").get("code").getAsString() : "";
            JsonArray found = new JsonArray();
            for (JsonElement e : SdkServer.data().getAsJsonArray("pharmacies")) {
                if (e.getAsJsonObject().get("state").getAsString().equals(state)) {
                    found.add(pharmacy(e.getAsJsonObject(), null));
                }
            }
            return ok("pharmacies", found, null);
        });
        route("GET", "/api/v1/pharmacies", true, r -> {
            String zip = r.params.getOrDefault("zipCode", "");
            if (!ZIP.matcher(zip).matches()) {
                return error(400, "VALIDATION_ERROR", "The zip code must have 5 digits");
            }
            JsonArray found = new JsonArray();
            for (JsonElement e : SdkServer.data().getAsJsonArray("pharmacies")) {
                if (e.getAsJsonObject().get("zipCode").getAsString().equals(zip.substring(0, 5))) {
                    found.add(pharmacy(e.getAsJsonObject(), null));
                }
            }
            return ok("pharmacies", found, null);
        });
        route("GET", MEMBER + "/shippingAddress", true, r -> {
            JsonObject record = record(r);
            if (record == null) {
                return forbidden();
            }
            synchronized (record) {
                JsonElement address = record.get("shippingAddress");
                return ok("address", address == null ? JsonNull.INSTANCE : address.deepCopy(), null);
            }
        });
        route("PUT", MEMBER + "/shippingAddress", true, r -> {
            JsonObject record = record(r);
            if (record == null) {
                return forbidden();
            }
            JsonObject sent = r.json();
            JsonObject address = new JsonObject();
            for (String key : new String[]{"address1", "address2", "city", "zipCode"}) {
                if (sent.has(key) && !sent.get(key).isJsonNull() && !sent.get(key).getAsString().trim().isEmpty()) {
                    address.addProperty(key, sent.get(key).getAsString().trim());
                }
            }
            if (!address.has("address1") || !address.has("city")) {
                return error(400, "VALIDATION_ERROR", "The address needs a street and a city");
            }
            if (!address.has("zipCode") || !ZIP.matcher(address.get("zipCode").getAsString()).matches()) {
                return error(400, "VALIDATION_ERROR", "The zip code must have 5 digits");
            }
            String code = sent.has("state") && sent.get("state").isJsonObject() && sent.getAsJsonObject("state").has("code")
                    ? sent.getAsJsonObject("state").get("code").getAsString() : null;
            JsonObject state = state(code);
            if (state == null) {
                return error(400, "VALIDATION_ERROR", "Unknown state " + code);
            }
            address.add("state", state);
            address.add("country", state.get("country").deepCopy());
            synchronized (record) {
                record.add("shippingAddress", address);
            }
            return ok("address", address.deepCopy(), null);
        });
    }

    // ---- the record ----

    private static JsonObject record(SdkServer.Request r) {
        if (!r.session.memberId().equals(r.match.group(1))) {
            return null;
        }
        return r.session.account.getAsJsonObject("healthRecord");
    }

    private static SdkServer.Response forbidden() {
        return error(403, "FORBIDDEN", "Not this consumer");
    }

    private static JsonObject emptyRecord() {
        JsonObject record = new JsonObject();
        record.add("conditions", new JsonArray());
        record.add("allergies", new JsonArray());
        record.add("medications", new JsonArray());
        record.add("vitals", new JsonObject());
        return record;
    }

    private static String id(JsonObject item) {
        return item.has("id") && item.get("id").isJsonObject() && item.getAsJsonObject("id").has("encryptedId")
                ? item.getAsJsonObject("id").get("encryptedId").getAsString() : null;
    }

    private static JsonObject find(JsonArray items, String id) {
        for (JsonElement e : items) {
            if (id != null && id.equals(id(e.getAsJsonObject()))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static Integer integer(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : null;
    }

    private static int orZero(Integer value) {
        return value == null ? 0 : value;
    }

    /** The reason the vitals are refused, or null: each reading must be one a person can have. */
    private static String checkVitals(JsonObject v) {
        Integer systolic = integer(v, "systolic");
        Integer diastolic = integer(v, "diastolic");
        if (systolic != null && (systolic < 60 || systolic > 250)) {
            return "The systolic pressure must be between 60 and 250";
        }
        if (diastolic != null && (diastolic < 30 || diastolic > 150)) {
            return "The diastolic pressure must be between 30 and 150";
        }
        if (systolic != null && diastolic != null && diastolic >= systolic) {
            return "The diastolic pressure must be below the systolic";
        }
        if (v.has("temperature") && !v.get("temperature").isJsonNull()
                && (v.get("temperature").getAsDouble() < 90 || v.get("temperature").getAsDouble() > 110)) {
            return "The temperature must be between 90 and 110 °F";
        }
        Integer pounds = integer(v, "weightMajor");
        if (pounds != null && (pounds < 1 || pounds > 1000)) {
            return "The weight must be between 1 and 1000 lb";
        }
        Integer ounces = integer(v, "weightMinor");
        if (ounces != null && (ounces < 0 || ounces > 15)) {
            return "The ounces must be between 0 and 15";
        }
        Integer feet = integer(v, "heightMajor");
        if (feet != null && (feet < 1 || feet > 8)) {
            return "The height must be between 1 and 8 ft";
        }
        Integer inches = integer(v, "heightMinor");
        if (inches != null && (inches < 0 || inches > 11)) {
            return "The inches must be between 0 and 11";
        }
        return null;
    }

    // ---- pharmacies ----

    private static JsonObject state(String code) {
        for (JsonElement e : SdkServer.data().getAsJsonObject("initialization").getAsJsonArray("states")) {
            if (e.getAsJsonObject().get("code").getAsString().equals(code)) {
                return e.getAsJsonObject().deepCopy();
            }
        }
        return null;
    }

    /** A pharmacy as the SDK reads it, with its distance when a search gave one. */
    private static JsonObject pharmacy(JsonObject stored, Double distance) {
        JsonObject pharmacy = new JsonObject();
        pharmacy.add("id", stored.get("id"));
        pharmacy.add("name", stored.get("name"));
        pharmacy.add("pharmacyType", stored.get("pharmacyType"));
        pharmacy.add("phone", stored.get("phone"));
        JsonObject address = new JsonObject();
        address.add("address1", stored.get("address1"));
        address.add("city", stored.get("city"));
        JsonObject state = state(stored.get("state").getAsString());
        address.add("state", state);
        address.add("country", state == null ? null : state.get("country"));
        address.add("zipCode", stored.get("zipCode"));
        pharmacy.add("address", address);
        if (distance != null) {
            pharmacy.addProperty("distance", Math.round(distance * 100) / 100.0);
        }
        return pharmacy.deepCopy();
    }

    /** The retail pharmacies within the radius, nearest first, then the mail-order ones unless excluded. */
    private static JsonArray near(SdkServer.Request r) {
        double lat = Double.parseDouble(r.params.get("latitude"));
        double lng = Double.parseDouble(r.params.get("longitude"));
        int radius = r.params.containsKey("radius") ? Integer.parseInt(r.params.get("radius")) : DEFAULT_RADIUS_MI;
        boolean excludeMailOrder = Boolean.parseBoolean(r.params.get("excludeMailOrder"));
        List<JsonObject> retail = new ArrayList<>();
        JsonArray found = new JsonArray();
        for (JsonElement e : SdkServer.data().getAsJsonArray("pharmacies")) {
            JsonObject stored = e.getAsJsonObject();
            if (stored.get("pharmacyType").getAsString().equals("MAIL_ORDER")) {
                continue;
            }
            double distance = distanceMiles(lat, lng, stored.get("latitude").getAsDouble(), stored.get("longitude").getAsDouble());
            if (distance <= radius) {
                retail.add(pharmacy(stored, distance));
            }
        }
        retail.sort(Comparator.comparingDouble(p -> p.get("distance").getAsDouble()));
        retail.forEach(found::add);
        if (!excludeMailOrder) {
            for (JsonElement e : SdkServer.data().getAsJsonArray("pharmacies")) {
                if (e.getAsJsonObject().get("pharmacyType").getAsString().equals("MAIL_ORDER")) {
                    found.add(pharmacy(e.getAsJsonObject(), null));
                }
            }
        }
        return found;
    }

    /** Great-circle distance in miles (haversine). */
    static double distanceMiles(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_MI * Math.asin(Math.sqrt(a));
    }

    // ---- the uploaded document (multipart/form-data, part "file") ----

    private static final class Part {
        String fileName;
        String type;
        byte[] content;
    }

    private static Part filePart(SdkServer.Request r) {
        String contentType = r.contentType == null ? "" : r.contentType;
        int at = contentType.indexOf("boundary=");
        if (!contentType.startsWith("multipart/form-data") || at < 0) {
            return null;
        }
        byte[] boundary = ("--" + contentType.substring(at + "boundary=".length()).trim()).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = r.bytes;
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int headersStart = start + boundary.length + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = indexOf(body, boundary, headersStart);
            if (headersEnd < 0 || next < 0) {
                return null;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            if (headers.contains("name=\"file\"")) {
                Part part = new Part();
                part.fileName = headerValue(headers, "filename=\"", "\"");
                part.type = headerValue(headers, "Content-Type: ", "\r\n");
                part.content = Arrays.copyOfRange(body, headersEnd + 4, next - 2);
                return part;
            }
            start = next;
        }
        return null;
    }

    private static String headerValue(String headers, String prefix, String end) {
        int at = headers.indexOf(prefix);
        if (at < 0) {
            return null;
        }
        int from = at + prefix.length();
        int to = headers.indexOf(end, from);
        return (to < 0 ? headers.substring(from) : headers.substring(from, to)).trim();
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---- the seed: each account's record, the pharmacies and the medication list ----

    private static final String SEED = """
        {
          "records": {
            "ann@example.com": {
              "conditions": [
                {"id": {"encryptedId": "cond-asthma"}, "name": "Asthma", "current": true},
                {"id": {"encryptedId": "cond-diabetes"}, "name": "Diabetes", "current": false},
                {"id": {"encryptedId": "cond-hypertension"}, "name": "High blood pressure", "current": false},
                {"id": {"encryptedId": "cond-migraine"}, "name": "Migraine", "current": true}
              ],
              "allergies": [
                {"id": {"encryptedId": "alg-penicillin"}, "name": "Penicillin", "current": true},
                {"id": {"encryptedId": "alg-sulfa"}, "name": "Sulfa drugs", "current": false},
                {"id": {"encryptedId": "alg-latex"}, "name": "Latex", "current": false},
                {"id": {"encryptedId": "alg-peanuts"}, "name": "Peanuts", "current": false},
                {"id": {"encryptedId": "alg-none"}, "name": "No known allergies", "current": false},
                {"id": {"encryptedId": "alg-shellfish"}, "name": "Shellfish", "current": false}
              ],
              "medications": [
                {"id": {"encryptedId": "med-albuterol"}, "name": "Albuterol inhaler", "code": "435"}
              ],
              "vitals": {"weightMajor": 140, "weightMinor": 0, "heightMajor": 5, "heightMinor": 6},
              "shippingAddress": {"address1": "350 W 42nd St", "city": "New York",
                "state": {"code": "NY", "name": "New York", "country": {"code": "US", "name": "United States"}, "legalResidence": true},
                "country": {"code": "US", "name": "United States"}, "zipCode": "10036"}
            }
          },
          "medicationCatalog": [
            {"id": {"encryptedId": "med-albuterol"}, "name": "Albuterol inhaler", "code": "435"},
            {"id": {"encryptedId": "med-amlodipine"}, "name": "Amlodipine 5 mg", "code": "17767"},
            {"id": {"encryptedId": "med-amoxicillin"}, "name": "Amoxicillin 500 mg", "code": "723"},
            {"id": {"encryptedId": "med-atorvastatin"}, "name": "Atorvastatin 20 mg", "code": "83367"},
            {"id": {"encryptedId": "med-ibuprofen"}, "name": "Ibuprofen 200 mg", "code": "5640"},
            {"id": {"encryptedId": "med-levothyroxine"}, "name": "Levothyroxine 50 mcg", "code": "10582"},
            {"id": {"encryptedId": "med-lisinopril"}, "name": "Lisinopril 10 mg", "code": "29046"},
            {"id": {"encryptedId": "med-metformin"}, "name": "Metformin 500 mg", "code": "6809"},
            {"id": {"encryptedId": "med-omeprazole"}, "name": "Omeprazole 20 mg", "code": "7646"},
            {"id": {"encryptedId": "med-sertraline"}, "name": "Sertraline 50 mg", "code": "36437"}
          ],
          "pharmacies": [
            {"id": {"encryptedId": "ph-citycare"}, "name": "CityCare Pharmacy", "pharmacyType": "RETAIL", "phone": "2125550140",
             "address1": "350 5th Ave", "city": "New York", "state": "NY", "zipCode": "10118", "latitude": 40.7484, "longitude": -73.9857},
            {"id": {"encryptedId": "ph-hudson"}, "name": "Hudson Drugs", "pharmacyType": "RETAIL", "phone": "2125550141",
             "address1": "200 Hudson St", "city": "New York", "state": "NY", "zipCode": "10013", "latitude": 40.7243, "longitude": -74.0080},
            {"id": {"encryptedId": "ph-harbor-1"}, "name": "Harbor Pharmacy", "pharmacyType": "RETAIL", "phone": "2015550142",
             "address1": "30 Montgomery St", "city": "Jersey City", "state": "NJ", "zipCode": "07302", "latitude": 40.7163, "longitude": -74.0357},
            {"id": {"encryptedId": "ph-harbor-2"}, "name": "Harbor Pharmacy", "pharmacyType": "RETAIL", "phone": "2015550143",
             "address1": "500 Grove St", "city": "Jersey City", "state": "NJ", "zipCode": "07302", "latitude": 40.7195, "longitude": -74.0431},
            {"id": {"encryptedId": "ph-hoboken"}, "name": "Hoboken Apothecary", "pharmacyType": "RETAIL", "phone": "2015550144",
             "address1": "100 Washington St", "city": "Hoboken", "state": "NJ", "zipCode": "07030", "latitude": 40.7376, "longitude": -74.0301},
            {"id": {"encryptedId": "ph-princeton"}, "name": "Princeton Pharmacy", "pharmacyType": "RETAIL", "phone": "6095550145",
             "address1": "20 Nassau St", "city": "Princeton", "state": "NJ", "zipCode": "08542", "latitude": 40.3503, "longitude": -74.6594},
            {"id": {"encryptedId": "ph-stamford"}, "name": "Stamford Drug", "pharmacyType": "RETAIL", "phone": "2035550146",
             "address1": "1 Main St", "city": "Stamford", "state": "CT", "zipCode": "06901", "latitude": 41.0534, "longitude": -73.5387},
            {"id": {"encryptedId": "ph-mailmeds"}, "name": "MailMeds by Post", "pharmacyType": "MAIL_ORDER", "phone": "8005550147",
             "address1": "1 Depot Rd", "city": "Albany", "state": "NY", "zipCode": "12207", "latitude": 42.6526, "longitude": -73.7562}
          ]
        }
        """;
}
