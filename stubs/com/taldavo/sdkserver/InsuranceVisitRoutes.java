/*
 * Part of the stand-in for the telehealth SDK's REST server (SdkServer): insurance with its
 * eligibility check, the payment method on file, visits with their cost and coupons, the
 * matchmaker (first available provider) and each consumer's active visit, with their seed.
 *
 * Insurance: an update that asks for a check answers with an eligibility request whose status link
 * is polled; the check completes on its second poll, eligible when the subscriber id has the
 * plan's form (and a suffix where the plan uses one); the update sent again with that request id
 * is stored. An update without a plan removes the subscription.
 * Payment: stores the card's type, last digits, expiry, holder and billing address (a billing
 * stand-in: no charge is ever authorised); an expired card, an unknown type or a number that fails
 * the Luhn check is refused.
 * Visits: built from the visit request (Scheduled); the cost is being calculated at its first poll
 * and finished at the next: the provider's price (or the first-available price), the plan's copay
 * when the consumer is insured and eligible, less the coupon (proposed or applied later).
 * Matchmaker: a request for the visit's on-demand specialty contacts the first available provider
 * of that specialty's practice at the first poll, who accepts at the next; with none available the
 * list is exhausted; a request that is cancelled (or whose visit is) is gone (410).
 * Active visit: the consumer's latest visit that is not over.
 */
package com.taldavo.sdkserver;

import static com.taldavo.sdkserver.SdkServer.error;
import static com.taldavo.sdkserver.SdkServer.links;
import static com.taldavo.sdkserver.SdkServer.noContent;
import static com.taldavo.sdkserver.SdkServer.ok;
import static com.taldavo.sdkserver.SdkServer.route;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.YearMonth;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

final class InsuranceVisitRoutes {

    private static final String MEMBER = "/api/v1/members/([^/]+)";

    private static JsonObject seed;
    /** Per consumer: the subscription on file, the matchmaker request (payment methods: AccountRoutes' store). */
    private static final Map<String, JsonObject> SUBSCRIPTIONS = new ConcurrentHashMap<>();
    private static final Map<String, JsonObject> MATCHMAKERS = new ConcurrentHashMap<>();
    /** Eligibility checks and visits by id. */
    private static final Map<String, JsonObject> CHECKS = new ConcurrentHashMap<>();
    static final Map<String, JsonObject> VISITS = new ConcurrentHashMap<>();
    static final AtomicInteger IDS = new AtomicInteger();

    private InsuranceVisitRoutes() {
    }

    static void register() {
        seed = JsonParser.parseString(SEED).getAsJsonObject();
        SUBSCRIPTIONS.clear();
        MATCHMAKERS.clear();
        CHECKS.clear();
        VISITS.clear();
        JsonObject init = SdkServer.data().getAsJsonObject("initialization");
        for (String key : new String[]{"healthPlans", "relationshipsToSubscriber", "creditCards"}) {
            init.add(key, seed.get(key));
        }
        for (String name : new String[]{"insurance", "activeVisit", "matchmaker"}) {
            SdkServer.memberLink(name, "/" + name);
        }
        for (JsonElement e : seed.getAsJsonArray("visits")) {
            JsonObject visit = e.getAsJsonObject().deepCopy();
            VISITS.put(visit.get("id").getAsString(), visit);
        }

        route("GET", MEMBER + "/insurance", true, r -> {
            if (!mine(r)) {
                return error(403, "FORBIDDEN", "Not this consumer");
            }
            JsonObject subscription = SUBSCRIPTIONS.get(r.session.memberId());
            return subscription == null ? ok("subscription", null, null) : ok("subscription", subscription, null);
        });
        route("PUT", MEMBER + "/insurance", true, r -> mine(r) ? updateInsurance(r) : error(403, "FORBIDDEN", "Not this consumer"));
        route("GET", "/api/v1/eligibility/([^/]+)", true, r -> eligibilityStatus(r));

        route("PUT", MEMBER + "/paymentMethod", true, r -> mine(r) ? updatePayment(r) : error(403, "FORBIDDEN", "Not this consumer"));

        route("POST", "/api/v1/visits", true, r -> createVisit(r));
        route("GET", "/api/v1/visits/([^/]+)", true, r -> {
            JsonObject visit = visit(r);
            return visit == null ? error(404, "NOT_FOUND", "No such visit") : ok("visit", visitJson(visit), null);
        });
        route("GET", "/api/v1/visits/([^/]+)/cost", true, r -> {
            JsonObject visit = visit(r);
            return visit == null ? error(404, "NOT_FOUND", "No such visit") : ok("cost", pollCost(visit), null);
        });
        route("PUT", "/api/v1/visits/([^/]+)/cost", true, r -> applyCoupon(r));
        route("POST", "/api/v1/visits/([^/]+)/cancel", true, r -> {
            JsonObject visit = visit(r);
            if (visit == null) {
                return error(404, "NOT_FOUND", "No such visit");
            }
            if (!active(visit)) {
                return error(409, "VISIT_NOT_ACTIVE", "The visit is " + visit.get("disposition").getAsString());
            }
            visit.addProperty("disposition", "Canceled");
            MATCHMAKERS.values().removeIf(m -> m.get("visitId").getAsString().equals(visit.get("id").getAsString()));
            return noContent();
        });
        route("GET", MEMBER + "/activeVisit", true, r -> {
            if (!mine(r)) {
                return error(403, "FORBIDDEN", "Not this consumer");
            }
            JsonObject active = activeVisit(r.session.memberId());
            return active == null ? error(404, "NOT_FOUND", "No active visit") : ok("visit", visitJson(active), null);
        });

        route("POST", MEMBER + "/matchmaker", true, r -> mine(r) ? startMatchmaking(r) : error(403, "FORBIDDEN", "Not this consumer"));
        route("GET", MEMBER + "/matchmaker", true, r -> mine(r) ? pollMatchmaking(r) : error(403, "FORBIDDEN", "Not this consumer"));
        route("DELETE", MEMBER + "/matchmaker", true, r -> {
            if (!mine(r)) {
                return error(403, "FORBIDDEN", "Not this consumer");
            }
            MATCHMAKERS.remove(r.session.memberId());
            return noContent();
        });
    }

    private static boolean mine(SdkServer.Request r) {
        return r.session.memberId().equals(r.match.group(1));
    }

    // ---- insurance ----

    private static SdkServer.Response updateInsurance(SdkServer.Request r) {
        String memberId = r.session.memberId();
        String planId = r.params.get("healthPlanId");
        if (planId == null || planId.isEmpty()) {
            SUBSCRIPTIONS.remove(memberId);
            return ok("subscription", null, null);
        }
        JsonObject plan = byId(seed.getAsJsonArray("healthPlans"), planId);
        if (plan == null) {
            return error(400, "VALIDATION_ERROR", "Unknown health plan " + planId);
        }
        String subscriberId = r.params.get("subscriberId");
        if (subscriberId == null || subscriberId.isEmpty()) {
            return error(400, "VALIDATION_ERROR", "The subscriber id is required");
        }
        JsonObject relationship = relationship(r.params.get("relationshipToSubscriber"));
        if (relationship == null) {
            return error(400, "VALIDATION_ERROR", "Unknown relationship to the subscriber");
        }
        boolean self = relationship.get("value").getAsInt() == 1;
        if (!self && (empty(r.params.get("primarySubscriberFirstName")) || empty(r.params.get("primarySubscriberLastName"))
                || empty(r.params.get("primarySubscriberDob")))) {
            return error(400, "VALIDATION_ERROR", "The primary subscriber's name and date of birth are required");
        }
        JsonObject subscription = new JsonObject();
        subscription.add("healthPlan", plan);
        subscription.addProperty("subscriberId", subscriberId);
        putText(subscription, "subscriberSuffix", r.params.get("subscriberSuffix"));
        if (!self) {
            putText(subscription, "primarySubscriberFirstName", r.params.get("primarySubscriberFirstName"));
            putText(subscription, "primarySubscriberLastName", r.params.get("primarySubscriberLastName"));
            putText(subscription, "primarySubscriberDateOfBirth", r.params.get("primarySubscriberDob"));
        }
        subscription.add("relationship", relationship);

        String requestId = r.params.get("eligibilityRequestId");
        if (requestId != null && !requestId.isEmpty()) {
            JsonObject check = CHECKS.get(requestId);
            if (check == null || !check.get("memberId").getAsString().equals(memberId)) {
                return error(404, "NOT_FOUND", "No such eligibility request");
            }
            if (!check.get("complete").getAsBoolean() || check.has("errorReason")
                    || !check.getAsJsonObject("subscription").equals(subscription)) {
                return error(409, "ELIGIBILITY_CHECK_INCOMPLETE", "The eligibility check does not cover this subscription");
            }
            CHECKS.remove(requestId);
            subscription.addProperty("eligible", true);
            SUBSCRIPTIONS.put(memberId, subscription);
            return ok("subscription", subscription, null);
        }
        if ("true".equals(r.params.get("ignoreEligibilityChecks"))) {
            subscription.addProperty("eligible", eligible(subscription) == null);
            SUBSCRIPTIONS.put(memberId, subscription);
            return ok("subscription", subscription, null);
        }
        String id = "el-" + IDS.incrementAndGet();
        JsonObject check = new JsonObject();
        check.addProperty("memberId", memberId);
        check.add("subscription", subscription.deepCopy());
        check.addProperty("polls", 0);
        check.addProperty("complete", false);
        CHECKS.put(id, check);
        JsonObject pending = subscription.deepCopy();
        JsonObject eligibility = new JsonObject();
        eligibility.addProperty("requestId", id);
        eligibility.add("links", links("status", "/api/v1/eligibility/" + id));
        pending.add("eligibilityResponse", eligibility);
        return ok("subscription", pending, null);
    }

    private static SdkServer.Response eligibilityStatus(SdkServer.Request r) {
        JsonObject check = CHECKS.get(r.match.group(1));
        if (check == null || !check.get("memberId").getAsString().equals(r.session.memberId())) {
            return error(404, "NOT_FOUND", "No such eligibility request");
        }
        int polls = check.get("polls").getAsInt() + 1;
        check.addProperty("polls", polls);
        JsonObject status = new JsonObject();
        if (polls >= 2 && !check.get("complete").getAsBoolean()) {
            check.addProperty("complete", true);
            String reason = eligible(check.getAsJsonObject("subscription"));
            if (reason != null) {
                check.addProperty("errorReason", reason);
                check.addProperty("httpResponseCode", 400);
            }
        }
        status.add("complete", check.get("complete"));
        if (check.has("errorReason")) {
            status.add("errorReason", check.get("errorReason"));
            status.add("httpResponseCode", check.get("httpResponseCode"));
        }
        return ok("eligibilityCheck", status, null);
    }

    /** Null when the payer knows the subscriber, else the reason it does not. */
    private static String eligible(JsonObject subscription) {
        JsonObject plan = subscription.getAsJsonObject("healthPlan");
        if (!subscription.get("subscriberId").getAsString().matches(plan.get("subscriberIdPattern").getAsString())) {
            return "ELIGIBILITY_SUBSCRIBER_NOT_FOUND";
        }
        if (plan.get("usesSuffix").getAsBoolean() && !subscription.has("subscriberSuffix")) {
            return "ELIGIBILITY_SUFFIX_REQUIRED";
        }
        return null;
    }

    private static JsonObject relationship(String value) {
        for (JsonElement e : seed.getAsJsonArray("relationshipsToSubscriber")) {
            if (e.getAsJsonObject().get("value").getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    // ---- payment ----

    private static SdkServer.Response updatePayment(SdkServer.Request r) {
        JsonObject card = r.json();
        String number = text(card, "creditCardNumber");
        String type = cardType(number);
        if (type == null) {
            return error(400, "CREDIT_CARD_INVALID", "The card number is not one of an accepted card");
        }
        int month = card.has("creditCardMonth") ? card.get("creditCardMonth").getAsInt() : 0;
        int year = card.has("creditCardYear") ? card.get("creditCardYear").getAsInt() : 0;
        if (month < 1 || month > 12 || YearMonth.of(year, month).isBefore(YearMonth.now())) {
            return error(400, "CREDIT_CARD_EXPIRED", "The card has expired");
        }
        if (empty(text(card, "nameOnCard")) || empty(text(card, "creditCardSecCode")) || !card.has("billingAddress")) {
            return error(400, "VALIDATION_ERROR", "The name on the card, its security code and the billing address are required");
        }
        JsonObject payment = new JsonObject();
        payment.addProperty("type", type);
        payment.addProperty("lastDigits", number.substring(number.length() - 4));
        payment.addProperty("expirationMonth", month);
        payment.addProperty("expirationYear", year);
        payment.add("nameOnCard", card.get("nameOnCard"));
        payment.add("billingAddress", card.get("billingAddress"));
        SdkServer.data().getAsJsonObject("paymentMethods").add(r.session.memberId(), payment);
        return ok("payment", payment, null);
    }

    /** The accepted type a number belongs to (by its first digits), when it passes the Luhn check. */
    private static String cardType(String number) {
        if (number == null || !number.matches("\\d{13,19}")) {
            return null;
        }
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            sum += i % 2 == 1 ? (digit * 2 > 9 ? digit * 2 - 9 : digit * 2) : digit;
        }
        if (sum % 10 != 0) {
            return null;
        }
        for (JsonElement e : seed.getAsJsonArray("creditCards")) {
            JsonObject type = e.getAsJsonObject();
            if (number.matches(type.get("numberPattern").getAsString())) {
                return type.get("type").getAsString();
            }
        }
        return null;
    }

    // ---- visits and their cost ----

    private static SdkServer.Response createVisit(SdkServer.Request r) {
        JsonObject request = r.json();
        String memberId = r.session.memberId();
        if (!memberId.equals(text(request, "consumerId"))) {
            return error(403, "FORBIDDEN", "Not this consumer");
        }
        String providerId = text(request, "providerId");
        String specialty = text(request, "onDemandSpecialty");
        JsonObject provider = providerId == null ? null : PracticeData.provider(providerId);
        if (providerId != null && provider == null) {
            return error(404, "NOT_FOUND", "No such provider");
        }
        if (provider == null && specialty == null) {
            return error(400, "VALIDATION_ERROR", "A provider or an on-demand specialty is needed");
        }
        JsonObject visit = newVisit();
        visit.addProperty("memberId", memberId);
        visit.addProperty("disposition", "Scheduled");
        if (provider != null) {
            visit.addProperty("providerId", providerId);
        }
        for (String key : new String[]{"onDemandSpecialty", "callbackNumber", "modality", "previousVisitId"}) {
            if (request.has(key) && !request.get(key).isJsonNull()) {
                visit.add(key, request.get(key));
            }
        }
        visit.addProperty("costPolls", 0);
        String proposed = text(request, "proposedCouponCode");
        if (proposed != null && seed.getAsJsonObject("coupons").has(proposed)) {
            visit.addProperty("couponCode", proposed);
        }
        VISITS.put(visit.get("id").getAsString(), visit);
        return ok("visit", visitJson(visit), null);
    }

    private static JsonObject visit(SdkServer.Request r) {
        JsonObject visit = VISITS.get(r.match.group(1));
        return visit != null && visit.get("memberId").getAsString().equals(r.session.memberId()) ? visit : null;
    }

    private static boolean active(JsonObject visit) {
        String disposition = visit.get("disposition").getAsString();
        return disposition.equals("Scheduled") || disposition.equals("PreVisitScreening") || disposition.equals("InProgress");
    }

    private static JsonObject activeVisit(String memberId) {
        JsonObject latest = null;
        for (JsonObject visit : VISITS.values()) {
            if (visit.get("memberId").getAsString().equals(memberId) && active(visit)
                    && (latest == null || made(visit) > made(latest))) {
                latest = visit;
            }
        }
        return latest;
    }

    /** A new visit: its id and the order in which it was made. */
    static JsonObject newVisit() {
        JsonObject visit = new JsonObject();
        visit.addProperty("made", IDS.incrementAndGet());
        visit.addProperty("id", "v-" + visit.get("made").getAsInt());
        return visit;
    }

    /** The order in which visits were made: a new visit's number ("made"), 0 for a seeded one (made first). */
    private static int made(JsonObject visit) {
        return visit.has("made") ? visit.get("made").getAsInt() : 0;
    }

    /** The visit as the SDK sees it: its consumer, provider, cost as it stands, and links. */
    static JsonObject visitJson(JsonObject visit) {
        String id = visit.get("id").getAsString();
        String path = "/api/v1/visits/" + id;
        JsonObject json = new JsonObject();
        JsonObject entityId = new JsonObject();
        entityId.addProperty("encryptedId", id);
        json.add("id", entityId);
        json.addProperty("href", SdkServer.url(path));
        json.add("disposition", visit.get("disposition"));
        json.add("consumer", consumerJson(visit.get("memberId").getAsString()));
        int ahead = 0;
        if (visit.has("providerId")) {
            JsonObject provider = PracticeData.provider(visit.get("providerId").getAsString());
            json.add("assignedProvider", PracticeData.providerJson(provider));
            ahead = provider.has("waitingRoomCount") ? provider.get("waitingRoomCount").getAsInt() : 0;
        }
        json.addProperty("patientsAheadOfYou", ahead);
        for (String key : new String[]{"onDemandSpecialty", "callbackNumber", "modality"}) {
            if (visit.has(key)) {
                json.add(key, visit.get(key));
            }
        }
        if (visit.has("cost")) {
            json.add("cost", costJson(visit));
            json.addProperty("requiresPaymentMethod", visit.getAsJsonObject("cost").get("expectedConsumerCopayCost").getAsDouble() > 0);
        }
        json.addProperty("firstAvailableVisit", !visit.has("providerId") || visit.has("matched"));
        json.add("links", links("cost", path + "/cost", "cancelVisit", path + "/cancel"));
        WaitingRoomRoutes.addTo(visit, json, path);
        CallbackRoutes.addTo(visit, json, path);
        return json;
    }

    private static JsonObject consumerJson(String memberId) {
        for (JsonElement e : SdkServer.data().getAsJsonArray("accounts")) {
            JsonObject account = e.getAsJsonObject();
            if (account.getAsJsonObject("member").getAsJsonObject("id").get("encryptedId").getAsString().equals(memberId)) {
                return JsonParser.parseString(SdkServer.member(account).body).getAsJsonObject().getAsJsonObject("member");
            }
        }
        return null;
    }

    /** Being calculated at the first poll of a new visit; then worked out from its current facts. */
    private static JsonObject pollCost(JsonObject visit) {
        int polls = visit.get("costPolls").getAsInt() + 1;
        visit.addProperty("costPolls", polls);
        if (polls < 2 && !visit.has("cost")) {
            JsonObject calculating = new JsonObject();
            calculating.addProperty("calculationStatus", "CALCULATING");
            return calculating;
        }
        calculateCost(visit);
        return costJson(visit);
    }

    private static void calculateCost(JsonObject visit) {
        double price = seed.get("firstAvailablePrice").getAsDouble();
        if (visit.has("providerId") && seed.getAsJsonObject("prices").has(visit.get("providerId").getAsString())) {
            price = seed.getAsJsonObject("prices").get(visit.get("providerId").getAsString()).getAsDouble();
        }
        JsonObject cost = new JsonObject();
        cost.addProperty("calculationStatus", "FINISHED");
        cost.addProperty("baseCost", price);
        double pay = price;
        JsonObject subscription = SUBSCRIPTIONS.get(visit.get("memberId").getAsString());
        if (subscription != null) {
            String reason = eligible(subscription);
            if (reason == null) {
                pay = Math.min(price, subscription.getAsJsonObject("healthPlan").get("copay").getAsDouble());
                cost.addProperty("eligibilityRequestStatus", "ELIGIBLE");
            } else {
                cost.addProperty("eligibilityRequestStatus", "NOT_ELIGIBLE");
                JsonObject eligibilityError = new JsonObject();
                eligibilityError.addProperty("olcError", reason);
                eligibilityError.addProperty("message", "The health plan does not cover this visit");
                eligibilityError.addProperty("httpResponseCode", 200);
                cost.add("eligibilityError", eligibilityError);
            }
        }
        if (visit.has("couponCode")) {
            JsonObject coupon = seed.getAsJsonObject("coupons").getAsJsonObject(visit.get("couponCode").getAsString());
            pay = Math.max(0, pay - coupon.get("amountOff").getAsDouble());
            cost.add("couponCode", visit.get("couponCode"));
        }
        cost.addProperty("expectedConsumerCopayCost", pay);
        cost.addProperty("canApplyCouponCode", !visit.has("couponCode") && pay > 0);
        visit.add("cost", cost);
    }

    private static JsonObject costJson(JsonObject visit) {
        return WaitingRoomRoutes.withTransferCost(visit, visit.getAsJsonObject("cost").deepCopy());
    }

    private static SdkServer.Response applyCoupon(SdkServer.Request r) {
        JsonObject visit = visit(r);
        if (visit == null) {
            return error(404, "NOT_FOUND", "No such visit");
        }
        String code = r.params.get("couponCode");
        if (code == null || !seed.getAsJsonObject("coupons").has(code)) {
            return error(400, "INVALID_COUPON", "The coupon code " + code + " is not valid");
        }
        if (visit.has("couponCode")) {
            return error(409, "COUPON_ALREADY_APPLIED", "A coupon is already applied to this visit");
        }
        visit.addProperty("couponCode", code);
        calculateCost(visit);
        return ok("cost", costJson(visit), null);
    }

    // ---- the matchmaker ----

    private static SdkServer.Response startMatchmaking(SdkServer.Request r) {
        String specialty = text(r.json(), "onDemandSpecialty");
        JsonObject visit = activeVisit(r.session.memberId());
        if (specialty == null || visit == null || !visit.has("onDemandSpecialty")
                || !visit.get("onDemandSpecialty").getAsString().equals(specialty)) {
            return error(400, "VALIDATION_ERROR", "No visit of the consumer waits for " + specialty);
        }
        JsonObject request = new JsonObject();
        request.add("visitId", visit.get("id"));
        request.addProperty("specialty", specialty);
        MATCHMAKERS.put(r.session.memberId(), request);
        return noContent();
    }

    private static SdkServer.Response pollMatchmaking(SdkServer.Request r) {
        String memberId = r.session.memberId();
        JsonObject request = MATCHMAKERS.get(memberId);
        if (request == null) {
            return error(410, "MATCHMAKER_REQUEST_GONE", "The matchmaker has no request of this consumer");
        }
        JsonObject status = new JsonObject();
        if (!request.has("providerId")) {
            JsonObject provider = PracticeData.availableProvider(request.get("specialty").getAsString());
            if (provider == null) {
                MATCHMAKERS.remove(memberId);
                status.addProperty("status", "PROVIDER_LIST_EXHAUSTED");
                return ok("status", status, null);
            }
            request.add("providerId", provider.getAsJsonObject("id").get("encryptedId"));
            status.addProperty("status", "CONTACTING_PROVIDER");
            status.add("provider", PracticeData.providerJson(provider));
            return ok("status", status, null);
        }
        MATCHMAKERS.remove(memberId);
        JsonObject visit = VISITS.get(request.get("visitId").getAsString());
        visit.add("providerId", request.get("providerId"));
        visit.addProperty("matched", true);
        status.addProperty("status", "PROVIDER_ACCEPTED");
        status.add("provider", PracticeData.providerJson(PracticeData.provider(request.get("providerId").getAsString())));
        return ok("status", status, null);
    }

    // ---- helpers ----

    private static JsonObject byId(JsonArray array, String id) {
        for (JsonElement e : array) {
            if (e.getAsJsonObject().getAsJsonObject("id").get("encryptedId").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String text(JsonObject json, String key) {
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : null;
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }

    private static void putText(JsonObject json, String key, String value) {
        if (!empty(value)) {
            json.addProperty(key, value);
        }
    }

    /** The providers and practices of PracticeRoutes, as the visits and the matchmaker need them. */
    private static final class PracticeData {

        static JsonObject provider(String providerId) {
            return PracticeRoutes.provider(providerId);
        }

        static JsonObject providerJson(JsonObject provider) {
            return PracticeRoutes.providerInfoJson(provider);
        }

        /** The first available provider of the practice offering this on-demand specialty. */
        static JsonObject availableProvider(String specialty) {
            for (JsonElement p : PracticeRoutes.seed.getAsJsonArray("practices")) {
                JsonObject practice = p.getAsJsonObject();
                for (JsonElement s : practice.getAsJsonArray("onDemandSpecialties")) {
                    if (!s.getAsJsonObject().get("name").getAsString().equals(specialty)) {
                        continue;
                    }
                    for (JsonElement e : PracticeRoutes.seed.getAsJsonArray("providers")) {
                        JsonObject provider = e.getAsJsonObject();
                        if (provider.get("practice").getAsString().equals(practice.getAsJsonObject("id").get("encryptedId").getAsString())
                                && "WEB_AVAILABLE".equals(provider.get("visibility").getAsString())) {
                            return provider;
                        }
                    }
                }
            }
            return null;
        }
    }

    static final String SEED = """
        {
          "healthPlans": [
            {"id": {"encryptedId": "hp-hudson"}, "name": "Hudson Valley Health", "payerName": "Hudson Valley Health",
             "qualifier": "Hudson Valley Health", "usesSuffix": false, "subscriberIdPattern": "HVH\\\\d{6}", "copay": 20.0},
            {"id": {"encryptedId": "hp-garden"}, "name": "Garden State Care", "payerName": "Garden State Care",
             "qualifier": "Garden State Care", "usesSuffix": true, "subscriberIdPattern": "\\\\d{9}", "copay": 10.0}
          ],
          "relationshipsToSubscriber": [
            {"value": 1, "localizedDisplayName": "Self"},
            {"value": 2, "localizedDisplayName": "Spouse"},
            {"value": 3, "localizedDisplayName": "Child"},
            {"value": 4, "localizedDisplayName": "Other"}
          ],
          "creditCards": [
            {"type": "VISA", "name": "Visa", "numberPattern": "4\\\\d{12}(\\\\d{3})?"},
            {"type": "MASTERCARD", "name": "Mastercard", "numberPattern": "5[1-5]\\\\d{14}"},
            {"type": "AMEX", "name": "American Express", "numberPattern": "3[47]\\\\d{13}"},
            {"type": "DISCOVER", "name": "Discover", "numberPattern": "6011\\\\d{12}"}
          ],
          "prices": {"prov-5001": 49.0, "prov-5002": 59.0, "prov-5003": 89.0, "prov-15001": 79.0, "prov-15002": 99.0, "prov-10001": 69.0},
          "firstAvailablePrice": 59.0,
          "coupons": {
            "WELCOME10": {"amountOff": 10.0},
            "FIRSTVISIT": {"amountOff": 59.0}
          },
          "visits": [
            {"id": "v-900", "memberId": "c-bob-02", "disposition": "PreVisitScreening", "providerId": "prov-5002",
             "modality": {"modalityType": "VIDEO", "name": "Video"}, "callbackNumber": "2015550123", "costPolls": 1,
             "cost": {"calculationStatus": "FINISHED", "baseCost": 59.0, "expectedConsumerCopayCost": 59.0, "canApplyCouponCode": false}}
          ]
        }
        """;
}
