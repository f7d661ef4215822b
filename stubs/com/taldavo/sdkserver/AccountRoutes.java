/*
 * Stands in for the account part of the telehealth SDK's REST server (with SdkServer, which calls
 * register() and the hooks below): enrollment of a consumer (the server's password rules, given to
 * the SDK in the system configuration, and its validation answers), completion of a registration
 * that someone else began, dependents (list, enrollment, update) and access to them asked of their
 * guardian (request, accept, decline), recovery of the e-mail address and the password by last
 * name and date of birth, service keys, notifications, the payment method a consumer's visit is
 * paid with, and two-factor sign-in: a consumer whose account needs it gets a pending sign-in (no
 * consumer link) until the code sent to the phone is validated. The codes sent can be read with the
 * console line "sdkserver code <username>".
 *
 * Seed (added to SdkServer's data): Ann's dependent Tim, Ann's card, cara@example.com / Secret3!
 * (two-factor required, no phone yet), dan.temp / Temp1234 (registration to complete), the service
 * key ACME-EMPLOYEES.
 */
package com.taldavo.sdkserver;

import static com.taldavo.sdkserver.SdkServer.error;
import static com.taldavo.sdkserver.SdkServer.link;
import static com.taldavo.sdkserver.SdkServer.links;
import static com.taldavo.sdkserver.SdkServer.noContent;
import static com.taldavo.sdkserver.SdkServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

final class AccountRoutes {

    private static final String SEED = """
        {
          "passwordRules": {
            "minPasswordLength": 8, "maxPasswordLength": 20,
            "passwordMustContainLetters": true, "passwordMustContainNumbers": true,
            "minimumNumberOfSpecialCharactersInPassword": 1,
            "specialCharactersAllowedInPassword": "!,@,#,$,%,&,*",
            "passwordRegularExpression": "[A-Za-z0-9!@#$%&*]+",
            "passwordContainsInvalidCharactersMessage": "The password may hold letters, digits and !@#$%&* only",
            "passwordRequiresLettersMessage": "The password needs a letter",
            "passwordRequiresNumbersMessage": "The password needs a digit",
            "passwordRequiresSpecialCharactersMessage": "The password needs one of !@#$%&*",
            "passwordTooLongMessage": "The password is longer than 20 characters",
            "passwordTooShortMessage": "The password is shorter than 8 characters"
          },
          "serviceKeys": {"ACME-EMPLOYEES": "Acme employee plan"},
          "dependents": [
            {"guardians": ["c-ann-01"], "member": {"id": {"encryptedId": "d-tim-01"}, "firstName": "Tim",
             "lastName": "Example", "gender": "M", "dob": "2016-06-01", "dependent": true}}
          ],
          "paymentMethods": {"c-ann-01": {"type": "Visa", "lastDigits": "4242", "expirationMonth": 8,
             "expirationYear": 2031, "nameOnCard": "Ann Example"}},
          "accounts": [
            {"username": "cara@example.com", "password": "Secret3!", "twoFactor": {"required": true},
             "member": {"id": {"encryptedId": "c-cara-03"}, "firstName": "Cara", "lastName": "Test", "gender": "F",
               "dob": "1990-02-20", "email": "cara@example.com", "dependent": false}},
            {"username": "dan.temp", "password": "Temp1234", "registrationIncomplete": true,
             "member": {"id": {"encryptedId": "c-dan-04"}, "firstName": "Dan", "lastName": "Temp", "gender": "M",
               "dob": "1975-07-07", "dependent": false}}
          ]
        }
        """;

    private static final Pattern PHONE = Pattern.compile("\\d{10}");
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final long CODE_LIFE_MILLIS = 5 * 60 * 1000L;
    private static final int CODE_ATTEMPTS = 3;
    private static final Random RANDOM = new Random();

    /** A sign-in that waits for a second factor or for its registration to be completed. */
    private static final class Pending {
        final JsonObject account;
        final boolean completeRegistration;
        String code;
        long codeExpiresAt;
        int failures;

        Pending(JsonObject account, boolean completeRegistration) {
            this.account = account;
            this.completeRegistration = completeRegistration;
        }
    }

    private static final Map<String, Pending> PENDING = new ConcurrentHashMap<>();
    /** The last two-factor code sent to each username, as the console shows it. */
    private static final Map<String, String> SENT_CODES = new ConcurrentHashMap<>();
    private static JsonObject data;
    private static int nextId = 1;

    private AccountRoutes() {
    }

    static void register() {
        data = SdkServer.data();
        PENDING.clear();
        SENT_CODES.clear();
        JsonObject seed = JsonParser.parseString(SEED).getAsJsonObject();
        data.getAsJsonObject("initialization").getAsJsonObject("systemConfiguration")
                .add("passwordRules", seed.get("passwordRules"));
        for (String key : new String[]{"serviceKeys", "dependents", "paymentMethods"}) {
            data.add(key, seed.get(key));
        }
        data.add("dependentAccessRequests", new JsonArray());
        data.getAsJsonArray("accounts").addAll(seed.getAsJsonArray("accounts"));

        SdkServer.route("POST", "/api/v1/enrollment", false, r -> enroll(r.json()));
        SdkServer.route("POST", "/api/v1/completeRegistration", false, AccountRoutes::completeRegistration);
        SdkServer.route("POST", "/api/v1/recoverEmail", false, r -> {
            List<JsonObject> found = byLastNameAndDob(r.params.get("lastName"), r.params.get("dob"));
            if (found.isEmpty()) {
                return error(404, "CONSUMER_NOT_FOUND", "No consumer has that last name and date of birth");
            }
            JsonArray emails = new JsonArray();
            found.forEach(a -> emails.add(mask(a.getAsJsonObject("member").get("email").getAsString())));
            JsonObject answer = new JsonObject();
            answer.add("emails", emails);
            return ok("recoverEmail", answer, null);
        });
        SdkServer.route("POST", "/api/v1/resetPassword", false, r -> {
            for (JsonObject account : byLastNameAndDob(r.params.get("lastName"), r.params.get("dob"))) {
                if (account.get("username").getAsString().equalsIgnoreCase(r.params.get("email"))) {
                    account.addProperty("passwordResetRequestedAt", System.currentTimeMillis());
                    return noContent();
                }
            }
            return error(404, "CONSUMER_NOT_FOUND", "No consumer has that e-mail, last name and date of birth");
        });
        SdkServer.route("POST", "/api/v1/twoFactor/setup", false, r -> {
            Pending p = pending(r, false);
            if (p == null) {
                return error(401, "UNAUTHORIZED", "No sign-in waits for a second factor");
            }
            String phone = r.params.get("phoneNumber");
            if (phone == null || !PHONE.matcher(phone).matches()) {
                return error(400, "VALIDATION_ERROR", "The phone number must have 10 digits");
            }
            p.account.getAsJsonObject("twoFactor").addProperty("phone", phone);
            if (Boolean.parseBoolean(r.params.get("sendCode"))) {
                sendCode(p);
            }
            return pendingAuthentication(token(r), p);
        });
        SdkServer.route("POST", "/api/v1/twoFactor/code", false, r -> {
            Pending p = pending(r, false);
            if (p == null) {
                return error(401, "UNAUTHORIZED", "No sign-in waits for a second factor");
            }
            if (!p.account.getAsJsonObject("twoFactor").has("phone")) {
                return error(400, "NO_PHONE", "Set up the phone number first");
            }
            sendCode(p);
            return pendingAuthentication(token(r), p);
        });
        SdkServer.route("POST", "/api/v1/twoFactor/validate", false, r -> {
            Pending p = pending(r, false);
            if (p == null) {
                return error(401, "UNAUTHORIZED", "No sign-in waits for a second factor");
            }
            if (p.code == null || p.codeExpiresAt < System.currentTimeMillis()) {
                return error(400, "CODE_EXPIRED", "No valid code was sent; send a new one");
            }
            if (!p.code.equals(r.params.get("code"))) {
                if (++p.failures >= CODE_ATTEMPTS) {
                    PENDING.remove(token(r));
                    return error(401, "TOO_MANY_ATTEMPTS", "Too many wrong codes; sign in again");
                }
                return error(400, "INVALID_CODE", "The code is not correct");
            }
            PENDING.remove(token(r));
            JsonObject twoFactor = p.account.getAsJsonObject("twoFactor");
            if (Boolean.parseBoolean(r.params.get("rememberDevice"))) {
                twoFactor.addProperty("rememberDevice", true);
            }
            twoFactor.addProperty("passed", true);
            return SdkServer.authentication(p.account);
        });
        SdkServer.route("GET", "/api/v1/members/([^/]+)/dependents", true, r -> {
            JsonArray list = new JsonArray();
            for (JsonObject d : dependentsOf(r.session.memberId())) {
                list.add(dependentJson(d));
            }
            return ok("dependents", list, null);
        });
        SdkServer.route("POST", "/api/v1/members/([^/]+)/dependents", true, r -> enrollDependent(r.session, r.json()));
        SdkServer.route("PUT", "/api/v1/members/([^/]+)/dependents", true, r -> updateDependent(r.session, r.json()));
        SdkServer.route("POST", "/api/v1/members/([^/]+)/dependentAccess", true, r -> requestAccess(r.session,
                r.params.get("guardianEmail")));
        SdkServer.route("GET", "/api/v1/members/([^/]+)/dependentAccessRequests", true, r -> {
            for (JsonElement e : data.getAsJsonArray("dependentAccessRequests")) {
                JsonObject request = e.getAsJsonObject();
                if (request.get("to").getAsString().equals(r.session.memberId())
                        && request.get("status").getAsString().equals("PENDING")) {
                    JsonObject answer = new JsonObject();
                    answer.add("status", request.get("status"));
                    answer.add("requesterName", request.get("fromName"));
                    String path = "/api/v1/dependentAccessRequests/" + request.get("id").getAsString();
                    answer.add("links", links("accept", path + "/accept", "decline", path + "/decline"));
                    return ok("dependentAccessRequest", answer, null);
                }
            }
            return ok("dependentAccessRequest", null, null);
        });
        SdkServer.route("POST", "/api/v1/dependentAccessRequests/([^/]+)/(accept|decline)", true, r -> answerRequest(r));
        SdkServer.route("POST", "/api/v1/members/([^/]+)/serviceKeys", true, r -> {
            String key = r.params.get("serviceKey");
            if (key == null || !data.getAsJsonObject("serviceKeys").has(key)) {
                return error(400, "INVALID_SERVICE_KEY", "The service key is not known");
            }
            JsonObject account = r.session.account;
            if (!account.has("serviceKeys")) {
                account.add("serviceKeys", new JsonArray());
            }
            JsonArray keys = account.getAsJsonArray("serviceKeys");
            if (!keys.toString().contains('"' + key + '"')) {
                keys.add(key);
            }
            return noContent();
        });
        SdkServer.route("GET", "/api/v1/members/([^/]+)/notifications", true, r -> {
            int pending = 0;
            for (JsonElement e : data.getAsJsonArray("dependentAccessRequests")) {
                JsonObject request = e.getAsJsonObject();
                if (request.get("to").getAsString().equals(r.session.memberId())
                        && request.get("status").getAsString().equals("PENDING")) {
                    pending++;
                }
            }
            JsonObject notifications = new JsonObject();
            notifications.addProperty("dependentAccessRequests", pending);
            return ok("notifications", notifications, null);
        });
        SdkServer.route("GET", "/api/v1/members/([^/]+)/paymentMethod", true, r -> {
            String id = r.match.group(1);
            String payer = r.session.memberId();
            if (!id.equals(payer) && dependentsOf(payer).stream().noneMatch(d -> idOf(d).equals(id))) {
                return error(403, "FORBIDDEN", "Not this consumer");
            }
            JsonElement method = data.getAsJsonObject("paymentMethods").get(payer);
            if (method == null) {
                return error(404, "NO_PAYMENT_METHOD", "No payment method is on file");
            }
            return ok("payment", method, null);
        });
    }

    // ---- hooks SdkServer calls ----

    /** The SDK-wide links of this part, for the initialization's links. */
    static JsonArray addBaseLinks(JsonArray links) {
        links.add(link("registerConsumer", "/api/v1/enrollment"));
        links.add(link("resetPassword", "/api/v1/resetPassword"));
        return links;
    }

    /** A consumer's links of this part. */
    static void addMemberLinks(JsonObject member, String path) {
        JsonArray links = member.getAsJsonArray("links");
        for (String name : new String[]{"dependents", "dependentAccess", "dependentAccessRequests",
                "notifications", "paymentMethod"}) {
            links.add(link(name, path + "/" + name));
        }
        links.add(link("serviceKey", path + "/serviceKeys"));
    }

    /**
     * A pending sign-in when the account needs a second factor or its registration completed,
     * else null (SdkServer then signs the consumer in).
     */
    static SdkServer.Response pendingAuthentication(JsonObject account) {
        boolean complete = account.has("registrationIncomplete");
        JsonObject twoFactor = account.getAsJsonObject("twoFactor");
        if (!complete && (twoFactor == null || !twoFactor.get("required").getAsBoolean()
                || twoFactor.has("rememberDevice") || twoFactor.remove("passed") != null)) {
            return null;
        }
        String token = UUID.randomUUID().toString();
        Pending p = new Pending(account, complete);
        PENDING.put(token, p);
        return pendingAuthentication(token, p);
    }

    /** The console's words of this part ("code <username>"), or null for another word. */
    static String command(String word) {
        if (!word.startsWith("code")) {
            return null;
        }
        String username = word.substring(4).trim();
        String code = SENT_CODES.get(username.toLowerCase());
        return code == null ? "SDK server: no code was sent to " + username : "SDK server: " + code;
    }

    // ---- enrollment ----

    private static SdkServer.Response enroll(JsonObject body) {
        List<String> missing = new ArrayList<>();
        for (String key : new String[]{"firstName", "lastName", "gender", "dob", "email", "password",
                "currentLocationState"}) {
            if (text(body, key) == null) {
                missing.add(key);
            }
        }
        if (!missing.isEmpty()) {
            return error(400, "VALIDATION_ERROR", "Required: " + String.join(", ", missing));
        }
        if (!body.has("acceptedMemberDisclaimer") || !body.get("acceptedMemberDisclaimer").getAsBoolean()) {
            return error(400, "DISCLAIMER_NOT_ACCEPTED", "The enrollment disclaimer must be accepted");
        }
        String email = text(body, "email");
        if (!EMAIL.matcher(email).matches()) {
            return error(400, "VALIDATION_ERROR", "The e-mail address is not valid");
        }
        if (accountByUsername(email) != null) {
            return error(409, "EMAIL_IN_USE", "An account already uses " + email);
        }
        JsonObject state = state(text(body, "currentLocationState"));
        if (state == null) {
            return error(400, "VALIDATION_ERROR", "Unknown state " + text(body, "currentLocationState"));
        }
        LocalDate dob = date(text(body, "dob"));
        if (dob == null || !dob.isBefore(LocalDate.now())) {
            return error(400, "VALIDATION_ERROR", "The date of birth is not valid");
        }
        SdkServer.Response passwordError = checkPassword(text(body, "password"));
        if (passwordError != null) {
            return passwordError;
        }
        JsonObject member = new JsonObject();
        member.add("id", id("c-new-" + nextId++));
        for (String key : new String[]{"firstName", "middleInitial", "lastName", "gender", "dob", "email", "phone"}) {
            if (text(body, key) != null) {
                member.addProperty(key, text(body, key));
            }
        }
        member.addProperty("dependent", false);
        member.add("legalResidence", state.deepCopy());
        JsonObject account = new JsonObject();
        account.addProperty("username", email);
        account.addProperty("password", text(body, "password"));
        account.add("member", member);
        data.getAsJsonArray("accounts").add(account);
        return SdkServer.authentication(account);
    }

    private static SdkServer.Response completeRegistration(SdkServer.Request r) {
        Pending p = pending(r, true);
        if (p == null) {
            return error(401, "UNAUTHORIZED", "No registration waits to be completed");
        }
        JsonObject body = r.json();
        JsonObject account = p.account;
        if (!account.get("username").getAsString().equals(text(body, "username"))
                || !account.get("password").getAsString().equals(text(body, "password"))) {
            return error(401, "AUTHENTICATION_FAILED", "The username or password is not correct");
        }
        if (text(body, "sdkApiKey") == null) {
            return error(400, "VALIDATION_ERROR", "The SDK key is missing");
        }
        String newUsername = text(body, "newUsername");
        if (newUsername != null) {
            if (!EMAIL.matcher(newUsername).matches()) {
                return error(400, "VALIDATION_ERROR", "The new username must be an e-mail address");
            }
            JsonObject other = accountByUsername(newUsername);
            if (other != null && other != account) {
                return error(409, "EMAIL_IN_USE", "An account already uses " + newUsername);
            }
        }
        String newPassword = text(body, "newPassword");
        SdkServer.Response passwordError = checkPassword(newPassword);
        if (passwordError != null) {
            return passwordError;
        }
        JsonObject state = text(body, "currentLocationState") == null ? null : state(text(body, "currentLocationState"));
        if (text(body, "currentLocationState") != null && state == null) {
            return error(400, "VALIDATION_ERROR", "Unknown state " + text(body, "currentLocationState"));
        }
        if (newUsername != null) {
            account.addProperty("username", newUsername);
            account.getAsJsonObject("member").addProperty("email", newUsername);
        }
        account.addProperty("password", newPassword);
        if (state != null) {
            account.getAsJsonObject("member").add("currentLocation", state.deepCopy());
        }
        account.remove("registrationIncomplete");
        PENDING.remove(token(r));
        return SdkServer.authentication(account);
    }

    /** The server's own check of a password: the rules the SDK has, and the characters allowed. */
    private static SdkServer.Response checkPassword(String password) {
        JsonObject rules = data.getAsJsonObject("initialization").getAsJsonObject("systemConfiguration")
                .getAsJsonObject("passwordRules");
        JsonArray errors = new JsonArray();
        String p = password == null ? "" : password;
        if (p.length() < rules.get("minPasswordLength").getAsInt()) {
            errors.add(rules.get("passwordTooShortMessage"));
        } else if (p.length() > rules.get("maxPasswordLength").getAsInt()) {
            errors.add(rules.get("passwordTooLongMessage"));
        }
        if (!p.matches(".*[A-Za-z].*")) {
            errors.add(rules.get("passwordRequiresLettersMessage"));
        }
        if (!p.matches(".*[0-9].*")) {
            errors.add(rules.get("passwordRequiresNumbersMessage"));
        }
        if (!p.matches(".*[!@#$%&*].*")) {
            errors.add(rules.get("passwordRequiresSpecialCharactersMessage"));
        }
        if (!p.isEmpty() && !p.matches(rules.get("passwordRegularExpression").getAsString())) {
            errors.add(rules.get("passwordContainsInvalidCharactersMessage"));
        }
        if (errors.isEmpty()) {
            return null;
        }
        JsonObject body = JsonParser.parseString(error(400, "PASSWORD_RULES", "The password breaks the rules").body)
                .getAsJsonObject();
        body.add("passwordErrors", errors);
        return new SdkServer.Response(400, body.toString());
    }

    // ---- dependents ----

    private static SdkServer.Response enrollDependent(SdkServer.Session session, JsonObject body) {
        if (!session.memberId().equals(text(body, "memberId"))) {
            return error(403, "FORBIDDEN", "A dependent is enrolled by the signed-in parent");
        }
        SdkServer.Response invalid = invalidDependent(body);
        if (invalid != null) {
            return invalid;
        }
        if (body.has("performDependentCheck") && body.get("performDependentCheck").getAsBoolean()) {
            for (JsonObject d : dependentsOf(session.memberId())) {
                JsonObject m = d.getAsJsonObject("member");
                if (m.get("firstName").getAsString().equalsIgnoreCase(text(body, "firstName"))
                        && m.get("lastName").getAsString().equalsIgnoreCase(text(body, "lastName"))
                        && m.get("dob").getAsString().equals(text(body, "dob"))) {
                    return error(409, "DEPENDENT_EXISTS", "This dependent is already enrolled");
                }
            }
        }
        JsonObject member = new JsonObject();
        member.add("id", id("d-new-" + nextId++));
        for (String key : new String[]{"firstName", "middleInitial", "lastName", "gender", "dob"}) {
            if (text(body, key) != null) {
                member.addProperty(key, text(body, key));
            }
        }
        member.addProperty("dependent", true);
        JsonObject dependent = new JsonObject();
        JsonArray guardians = new JsonArray();
        guardians.add(session.memberId());
        dependent.add("guardians", guardians);
        dependent.add("member", member);
        data.getAsJsonArray("dependents").add(dependent);
        return ok("dependent", dependentJson(dependent), null);
    }

    /** A dependent's update, by its guardian, with the checks of its enrollment. */
    private static SdkServer.Response updateDependent(SdkServer.Session session, JsonObject body) {
        JsonObject dependent = dependentsOf(session.memberId()).stream()
                .filter(d -> idOf(d).equals(text(body, "dependentId"))).findFirst().orElse(null);
        if (dependent == null) {
            return error(403, "FORBIDDEN", "A dependent is updated by its guardian");
        }
        SdkServer.Response invalid = invalidDependent(body);
        if (invalid != null) {
            return invalid;
        }
        JsonObject member = dependent.getAsJsonObject("member");
        for (String key : new String[]{"firstName", "middleInitial", "lastName", "gender", "dob"}) {
            if (text(body, key) != null) {
                member.addProperty(key, text(body, key));
            }
        }
        return ok("dependent", dependentJson(dependent), null);
    }

    /** The error answer when a dependent's names, gender or date of birth (under 18) are wanting, else null. */
    private static SdkServer.Response invalidDependent(JsonObject body) {
        for (String key : new String[]{"firstName", "lastName", "gender", "dob"}) {
            if (text(body, key) == null) {
                return error(400, "VALIDATION_ERROR", key + " is required");
            }
        }
        LocalDate dob = date(text(body, "dob"));
        if (dob == null || dob.isAfter(LocalDate.now())) {
            return error(400, "VALIDATION_ERROR", "The date of birth is not valid");
        }
        if (Period.between(dob, LocalDate.now()).getYears() >= 18) {
            return error(400, "NOT_A_MINOR", "A dependent must be under 18");
        }
        return null;
    }

    private static SdkServer.Response requestAccess(SdkServer.Session session, String guardianEmail) {
        JsonObject guardian = guardianEmail == null ? null : accountByUsername(guardianEmail);
        if (guardian == null) {
            return error(404, "GUARDIAN_NOT_FOUND", "No consumer has that e-mail address");
        }
        String to = memberId(guardian);
        if (to.equals(session.memberId())) {
            return error(400, "VALIDATION_ERROR", "A consumer cannot ask itself");
        }
        if (dependentsOf(to).isEmpty()) {
            return error(400, "NO_DEPENDENTS", "That consumer has no dependents");
        }
        for (JsonElement e : data.getAsJsonArray("dependentAccessRequests")) {
            JsonObject request = e.getAsJsonObject();
            if (request.get("from").getAsString().equals(session.memberId()) && request.get("to").getAsString().equals(to)
                    && request.get("status").getAsString().equals("PENDING")) {
                return error(409, "REQUEST_PENDING", "A request to that consumer is already pending");
            }
        }
        JsonObject member = session.account.getAsJsonObject("member");
        JsonObject request = new JsonObject();
        request.addProperty("id", "r-" + nextId++);
        request.addProperty("from", session.memberId());
        request.addProperty("fromName", member.get("firstName").getAsString() + " " + member.get("lastName").getAsString());
        request.addProperty("to", to);
        request.addProperty("status", "PENDING");
        data.getAsJsonArray("dependentAccessRequests").add(request);
        return noContent();
    }

    private static SdkServer.Response answerRequest(SdkServer.Request r) {
        JsonObject request = null;
        for (JsonElement e : data.getAsJsonArray("dependentAccessRequests")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(r.match.group(1))) {
                request = e.getAsJsonObject();
            }
        }
        if (request == null || !request.get("to").getAsString().equals(r.session.memberId())) {
            return error(404, "NOT_FOUND", "No such request");
        }
        if (!request.get("status").getAsString().equals("PENDING")) {
            return error(409, "ALREADY_ANSWERED", "The request was already answered");
        }
        if (r.match.group(2).equals("decline")) {
            request.addProperty("status", "DECLINED");
            return noContent();
        }
        List<JsonObject> chosen = new ArrayList<>();
        for (String id : r.params.getOrDefault("dependentIds", "").split(",")) {
            if (id.isEmpty()) {
                continue;
            }
            JsonObject found = null;
            for (JsonObject d : dependentsOf(r.session.memberId())) {
                if (idOf(d).equals(id)) {
                    found = d;
                }
            }
            if (found == null) {
                return error(400, "VALIDATION_ERROR", id + " is not a dependent of this consumer");
            }
            chosen.add(found);
        }
        if (chosen.isEmpty()) {
            return error(400, "VALIDATION_ERROR", "Choose at least one dependent");
        }
        for (JsonObject d : chosen) {
            d.getAsJsonArray("guardians").add(request.get("from").getAsString());
        }
        request.addProperty("status", "ACCEPTED");
        return noContent();
    }

    private static List<JsonObject> dependentsOf(String memberId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("dependents")) {
            for (JsonElement g : e.getAsJsonObject().getAsJsonArray("guardians")) {
                if (g.getAsString().equals(memberId)) {
                    list.add(e.getAsJsonObject());
                    break;
                }
            }
        }
        return list;
    }

    private static JsonObject dependentJson(JsonObject dependent) {
        JsonObject member = dependent.getAsJsonObject("member").deepCopy();
        String path = "/api/v1/members/" + idOf(dependent);
        member.add("links", links("paymentMethod", path + "/paymentMethod"));
        return member;
    }

    // ---- helpers ----

    private static Pending pending(SdkServer.Request r, boolean completeRegistration) {
        String token = token(r);
        Pending p = token == null ? null : PENDING.get(token);
        return p != null && p.completeRegistration == completeRegistration ? p : null;
    }

    private static String token(SdkServer.Request r) {
        String auth = r.authorization;
        return auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : null;
    }

    private static SdkServer.Response pendingAuthentication(String token, Pending p) {
        JsonObject auth = new JsonObject();
        auth.addProperty("accessToken", token);
        JsonArray links = new JsonArray();
        if (p.completeRegistration) {
            links.add(link("completeRegistration", "/api/v1/completeRegistration"));
        } else {
            auth.addProperty("twoFactorRequired", true);
            links.add(link("setupTwoFactor", "/api/v1/twoFactor/setup"));
            JsonElement phone = p.account.getAsJsonObject("twoFactor").get("phone");
            if (phone != null) {
                auth.addProperty("twoFactorPhoneNumber", "******" + phone.getAsString().substring(6));
                links.add(link("sendTwoFactorCode", "/api/v1/twoFactor/code"));
                links.add(link("validateTwoFactorCode", "/api/v1/twoFactor/validate"));
            }
        }
        auth.add("links", links);
        return ok("authentication", auth, null);
    }

    private static void sendCode(Pending p) {
        p.code = String.format("%06d", RANDOM.nextInt(1_000_000));
        p.codeExpiresAt = System.currentTimeMillis() + CODE_LIFE_MILLIS;
        p.failures = 0;
        String phone = p.account.getAsJsonObject("twoFactor").get("phone").getAsString();
        SENT_CODES.put(p.account.get("username").getAsString().toLowerCase(),
                "two-factor code " + p.code + " sent to ******" + phone.substring(6));
    }

    private static List<JsonObject> byLastNameAndDob(String lastName, String dob) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            JsonObject member = e.getAsJsonObject().getAsJsonObject("member");
            if (member.get("lastName").getAsString().equalsIgnoreCase(lastName) && member.has("email")
                    && member.get("dob").getAsString().equals(dob)) {
                found.add(e.getAsJsonObject());
            }
        }
        return found;
    }

    private static JsonObject accountByUsername(String username) {
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            if (e.getAsJsonObject().get("username").getAsString().equalsIgnoreCase(username)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject state(String code) {
        for (JsonElement e : data.getAsJsonObject("initialization").getAsJsonArray("states")) {
            if (e.getAsJsonObject().get("code").getAsString().equals(code)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String mask(String email) {
        int at = email.indexOf('@');
        return email.charAt(0) + "*".repeat(Math.max(1, at - 1)) + email.substring(at);
    }

    private static LocalDate date(String text) {
        try {
            return LocalDate.parse(text);
        } catch (DateTimeParseException | NullPointerException e) {
            return null;
        }
    }

    private static String text(JsonObject body, String key) {
        JsonElement e = body.get(key);
        return e == null || e.isJsonNull() || e.getAsString().isEmpty() ? null : e.getAsString();
    }

    private static JsonObject id(String encryptedId) {
        JsonObject id = new JsonObject();
        id.addProperty("encryptedId", encryptedId);
        return id;
    }

    private static String idOf(JsonObject dependent) {
        return dependent.getAsJsonObject("member").getAsJsonObject("id").get("encryptedId").getAsString();
    }

    private static String memberId(JsonObject account) {
        return account.getAsJsonObject("member").getAsJsonObject("id").get("encryptedId").getAsString();
    }
}
