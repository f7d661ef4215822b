/*
 * Secure messages of the telehealth SDK's REST server stand-in (see SdkServer): the message topics
 * of the initialization, the contacts (the care team; some take no secure messages), and each
 * consumer's mailboxes (inbox and sent), kept in memory. A mailbox read answers what changed since
 * the timestamp the SDK gives ("since"; deleted messages as {"id", "deleted": true}), with the
 * box's total, unread count and a new timestamp. A message sent to a contact lands in the sender's
 * sent box; "sdkserver reply <username> <text>" makes the contact of the consumer's latest sent
 * message answer it (a new unread, replyable message in the consumer's inbox). Reading marks read,
 * deleting drops the message from that box.
 */
package com.taldavo.sdkserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Serves a member's secure-message routes from an in-memory store that register rebuilds from the
 * SEED JSON, resetting message ids and modification stamps as well. Each message is one JsonObject
 * in its member's list, holding its box, flags and a modified stamp that only grows. Reads,
 * deletes and read-marks locate a message through find, which requires the session's own member
 * and skips deleted messages. A mailbox read returns only messages modified after "since", and a
 * deleted one appears only as an id and only when since is nonzero. Both send and the console
 * reply command go through store, which gives the next "msg-" id.
 */
final class SecureMessageRoutes {

    private static final String MEMBER = "/api/v1/members/([^/]+)/messages";
    private static final String INBOX = "inbox";
    private static final String SENT = "sent";

    private static final String SEED = """
        {
          "messageTopics": [
            {"value": "GENERAL", "displayName": "General question"},
            {"value": "PRESCRIPTION", "displayName": "Prescription"},
            {"value": "RESULTS", "displayName": "Test results"}
          ],
          "contacts": [
            {"id": {"encryptedId": "contact-hopper"}, "firstName": "Grace", "lastName": "Hopper",
             "name": "Dr. Grace Hopper", "acceptsSecureMessage": true},
            {"id": {"encryptedId": "contact-turing"}, "firstName": "Alan", "middleInitial": "M", "lastName": "Turing",
             "name": "Dr. Alan Turing", "acceptsSecureMessage": true},
            {"id": {"encryptedId": "contact-billing"}, "name": "Billing Office", "acceptsSecureMessage": false}
          ],
          "mailboxes": {
            "c-ann-01": [
              {"box": "inbox", "contact": "contact-hopper", "topic": "RESULTS", "date": 1764583200000,
               "subject": "Your lab results", "body": "Your results are normal. Write back if you have questions.",
               "replyable": true, "unread": true},
              {"box": "inbox", "sender": "Telterel Care Team", "topic": "GENERAL", "date": 1764669600000,
               "subject": "Your visit summary is ready", "body": "The summary of your last visit is in your health record.",
               "replyable": false, "unread": true},
              {"box": "sent", "contact": "contact-hopper", "topic": "PRESCRIPTION", "date": 1764496800000,
               "subject": "Refill of my prescription", "body": "Could you renew my prescription?"}
            ]
          }
        }
        """;

    /** Every stored message (inbox and sent copies alike) by member id, oldest first. */
    private static final Map<String, List<JsonObject>> MAILBOXES = new ConcurrentHashMap<>();
    private static JsonArray contacts;
    private static long lastStamp;
    private static int nextId;

    private SecureMessageRoutes() {
    }

    static synchronized void register() {
        JsonObject seed = JsonParser.parseString(SEED).getAsJsonObject();
        SdkServer.data().getAsJsonObject("initialization").add("messageTopics", seed.get("messageTopics"));
        contacts = seed.getAsJsonArray("contacts");
        MAILBOXES.clear();
        lastStamp = 0;
        nextId = 0;
        for (Map.Entry<String, JsonElement> box : seed.getAsJsonObject("mailboxes").entrySet()) {
            for (JsonElement e : box.getValue().getAsJsonArray()) {
                JsonObject m = e.getAsJsonObject();
                String sender = m.has("sender") ? m.get("sender").getAsString()
                        : SENT.equals(m.get("box").getAsString()) ? memberName(box.getKey()) : contactName(m.get("contact").getAsString());
                store(box.getKey(), m.get("box").getAsString(), m.get("contact") == null ? null : m.get("contact").getAsString(),
                        sender, m.get("topic").getAsString(), m.get("subject").getAsString(), m.get("body").getAsString(),
                        m.get("date").getAsLong(), m.has("replyable") && m.get("replyable").getAsBoolean(),
                        m.has("unread") && m.get("unread").getAsBoolean(), new JsonArray());
            }
        }

        SdkServer.route("GET", MEMBER + "/(inbox|sent)", true, r -> {
            String member = r.match.group(1);
            if (!r.session.memberId().equals(member)) {
                return forbidden();
            }
            return mailbox(member, r.match.group(2), r.params.get("since"));
        });
        SdkServer.route("GET", MEMBER + "/contacts", true, r -> {
            if (!r.session.memberId().equals(r.match.group(1))) {
                return forbidden();
            }
            return SdkServer.ok("contacts", contacts.deepCopy(), null);
        });
        SdkServer.route("POST", MEMBER, true, r -> {
            if (!r.session.memberId().equals(r.match.group(1))) {
                return forbidden();
            }
            return send(r.match.group(1), r.json(), null);
        });
        SdkServer.route("GET", MEMBER + "/(inbox|sent)/([^/]+)", true, r -> {
            JsonObject m = find(r);
            return m == null ? notFound() : SdkServer.ok("message", detail(r.match.group(1), m), null);
        });
        SdkServer.route("DELETE", MEMBER + "/(inbox|sent)/([^/]+)", true, r -> {
            JsonObject m = find(r);
            if (m == null) {
                return notFound();
            }
            m.addProperty("deleted", true);
            m.addProperty("modified", stamp());
            return SdkServer.noContent();
        });
        SdkServer.route("PUT", MEMBER + "/inbox/([^/]+)/read", true, r -> {
            JsonObject m = find(r.session, r.match.group(1), INBOX, r.match.group(2));
            if (m == null) {
                return notFound();
            }
            if (m.get("unread").getAsBoolean()) {
                m.addProperty("unread", false);
                m.addProperty("modified", stamp());
            }
            return SdkServer.noContent();
        });
        SdkServer.route("POST", MEMBER + "/inbox/([^/]+)/reply", true, r -> {
            JsonObject m = find(r.session, r.match.group(1), INBOX, r.match.group(2));
            if (m == null) {
                return notFound();
            }
            if (!m.get("replyable").getAsBoolean() || m.get("contact").isJsonNull()) {
                return SdkServer.error(400, "MESSAGE_NOT_REPLYABLE", "This message takes no reply");
            }
            return send(r.match.group(1), r.json(), m);
        });
    }

    /** The consumer's links to its mailboxes, its contacts and the sending of a new message. */
    static void addMemberLinks(JsonArray links, String memberPath) {
        links.add(SdkServer.link("inbox", memberPath + "/messages/inbox"));
        links.add(SdkServer.link("sentMessages", memberPath + "/messages/sent"));
        links.add(SdkServer.link("messageContacts", memberPath + "/messages/contacts"));
        links.add(SdkServer.link("sendMessage", memberPath + "/messages"));
    }

    /** "reply <username> <text>": the contact of that consumer's latest sent message answers it. */
    static synchronized String command(String words) {
        String[] w = words.trim().split("\\s+", 3);
        if (w.length < 3 || !w[0].equals("reply")) {
            return null;
        }
        String member = memberIdOf(w[1]);
        if (member == null) {
            return "SDK server: no consumer " + w[1];
        }
        JsonObject last = null;
        for (JsonObject m : box(member)) {
            if (SENT.equals(m.get("box").getAsString()) && !m.get("deleted").getAsBoolean()
                    && (last == null || m.get("date").getAsLong() >= last.get("date").getAsLong())) {
                last = m;
            }
        }
        if (last == null) {
            return "SDK server: " + w[1] + " has sent no message to answer";
        }
        String contact = last.get("contact").getAsString();
        String subject = last.get("subject").getAsString();
        store(member, INBOX, contact, contactName(contact), last.get("topic").getAsString(),
                subject.startsWith("RE: ") ? subject : "RE: " + subject, w[2], System.currentTimeMillis(), true, true,
                new JsonArray());
        return "SDK server: " + contactName(contact) + " answered " + w[1] + " (\"" + subject + "\")";
    }

    // ---- the mailboxes ----

    private static synchronized SdkServer.Response mailbox(String member, String which, String since) {
        long after;
        try {
            after = since == null || since.isEmpty() ? 0 : Long.parseLong(since);
        } catch (NumberFormatException e) {
            return SdkServer.error(400, "VALIDATION_ERROR", "since must be a timestamp");
        }
        String path = "/api/v1/members/" + member + "/messages/" + which + "/";
        JsonArray messages = new JsonArray();
        long total = 0;
        long unread = 0;
        for (JsonObject m : box(member)) {
            if (!which.equals(m.get("box").getAsString())) {
                continue;
            }
            boolean deleted = m.get("deleted").getAsBoolean();
            if (!deleted) {
                total++;
                if (m.get("unread").getAsBoolean()) {
                    unread++;
                }
            }
            if (m.get("modified").getAsLong() <= after || (deleted && after == 0)) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.add("id", id(m.get("id").getAsString()));
            if (deleted) {
                item.addProperty("deleted", true);
            } else {
                summary(m, item);
                item.addProperty("href", SdkServer.url(path + m.get("id").getAsString()));
                item.add("links", SdkServer.links("self", path + m.get("id").getAsString(),
                        "remove", path + m.get("id").getAsString()));
                if (INBOX.equals(which)) {
                    item.addProperty("isUnread", m.get("unread").getAsBoolean());
                    item.addProperty("selfRecipient", memberName(member));
                }
            }
            messages.add(item);
        }
        JsonObject mailbox = new JsonObject();
        mailbox.addProperty("total", total);
        if (INBOX.equals(which)) {
            mailbox.addProperty("unread", unread);
        }
        mailbox.addProperty("timestamp", String.valueOf(lastStamp));
        mailbox.add("messages", messages);
        return SdkServer.ok("mailbox", mailbox, null);
    }

    private static JsonObject detail(String member, JsonObject m) {
        String box = m.get("box").getAsString();
        String path = "/api/v1/members/" + member + "/messages/" + box + "/" + m.get("id").getAsString();
        JsonObject detail = new JsonObject();
        detail.add("id", id(m.get("id").getAsString()));
        summary(m, detail);
        detail.add("body", m.get("body"));
        JsonArray recipients = new JsonArray();
        if (INBOX.equals(box)) {
            JsonObject self = new JsonObject();
            self.add("id", id(member));
            self.addProperty("name", memberName(member));
            self.addProperty("acceptsSecureMessage", true);
            recipients.add(self);
        } else {
            recipients.add(contact(m.get("contact").getAsString()));
        }
        detail.add("recipients", recipients);
        detail.add("attachments", m.get("attachments").deepCopy());
        boolean replyable = INBOX.equals(box) && m.get("replyable").getAsBoolean();
        detail.addProperty("replyable", replyable);
        detail.addProperty("read", !m.get("unread").getAsBoolean());
        detail.addProperty("href", SdkServer.url(path));
        JsonArray links = SdkServer.links("self", path, "remove", path);
        if (INBOX.equals(box)) {
            links.add(SdkServer.link("updateRead", path + "/read"));
        }
        if (replyable) {
            links.add(SdkServer.link("reply", path + "/reply"));
        }
        detail.add("links", links);
        return detail;
    }

    private static void summary(JsonObject m, JsonObject into) {
        into.add("subject", m.get("subject"));
        into.add("sender", m.get("sender"));
        into.add("date", m.get("date"));
        into.addProperty("topic", topicName(m.get("topic").getAsString()));
        into.addProperty("hasAttachment", m.getAsJsonArray("attachments").size() > 0);
    }

    /** A new message (or, with answered set, a reply to it) from the consumer: checked, then put in its sent box. */
    private static synchronized SdkServer.Response send(String member, JsonObject draft, JsonObject answered) {
        String subject = string(draft, "subject");
        String body = string(draft, "body");
        if (subject == null || subject.isBlank() || body == null || body.isBlank()) {
            return SdkServer.error(400, "VALIDATION_ERROR", "A message needs a subject and a body");
        }
        String contact;
        String topic;
        if (answered == null) {
            contact = string(draft, "recipient");
            JsonObject c = contact == null ? null : contact(contact);
            if (c == null || !c.get("acceptsSecureMessage").getAsBoolean()) {
                return SdkServer.error(400, "VALIDATION_ERROR", "The recipient takes no secure messages");
            }
            topic = string(draft, "topic");
            if (topic == null || topicName(topic) == null) {
                return SdkServer.error(400, "VALIDATION_ERROR", "Unknown topic " + topic);
            }
        } else {
            contact = answered.get("contact").getAsString();
            topic = answered.get("topic").getAsString();
        }
        JsonArray attachments = new JsonArray();
        if (draft.has("attachment") && draft.get("attachment").isJsonObject()) {
            JsonObject a = draft.getAsJsonObject("attachment");
            String name = string(a, "name");
            try {
                Base64.getDecoder().decode(string(a, "data") == null ? "" : string(a, "data"));
            } catch (IllegalArgumentException e) {
                return SdkServer.error(400, "VALIDATION_ERROR", "The attachment's content is not base64");
            }
            if (name == null || name.isBlank()) {
                return SdkServer.error(400, "VALIDATION_ERROR", "The attachment needs a name");
            }
            attachments.add(name);
        }
        if (draft.has("attachHealthSummary") && draft.get("attachHealthSummary").getAsBoolean()) {
            attachments.add("Health summary");
        }
        store(member, SENT, contact, memberName(member), topic, subject, body, System.currentTimeMillis(), false, false,
                attachments);
        return SdkServer.noContent();
    }

    private static synchronized void store(String member, String box, String contact, String sender, String topic,
                                           String subject, String body, long date, boolean replyable, boolean unread,
                                           JsonArray attachments) {
        JsonObject m = new JsonObject();
        m.addProperty("id", "msg-" + (++nextId));
        m.addProperty("box", box);
        m.addProperty("contact", contact);
        m.addProperty("sender", sender);
        m.addProperty("topic", topic);
        m.addProperty("subject", subject);
        m.addProperty("body", body);
        m.addProperty("date", date);
        m.addProperty("replyable", replyable);
        m.addProperty("unread", unread);
        m.addProperty("deleted", false);
        m.add("attachments", attachments);
        m.addProperty("modified", stamp());
        box(member).add(m);
    }

    /** The message of the path (member, box, id) if it is the session's and not deleted. */
    private static JsonObject find(SdkServer.Request r) {
        return find(r.session, r.match.group(1), r.match.group(2), r.match.group(3));
    }

    private static synchronized JsonObject find(SdkServer.Session session, String member, String box, String id) {
        if (!session.memberId().equals(member)) {
            return null;
        }
        for (JsonObject m : box(member)) {
            if (m.get("id").getAsString().equals(id) && m.get("box").getAsString().equals(box)
                    && !m.get("deleted").getAsBoolean()) {
                return m;
            }
        }
        return null;
    }

    private static List<JsonObject> box(String member) {
        return MAILBOXES.computeIfAbsent(member, k -> new ArrayList<>());
    }

    /** A modification stamp: the time, but always later than the one before. */
    private static synchronized long stamp() {
        lastStamp = Math.max(System.currentTimeMillis(), lastStamp + 1);
        return lastStamp;
    }

    private static JsonObject contact(String id) {
        for (JsonElement e : contacts) {
            if (e.getAsJsonObject().getAsJsonObject("id").get("encryptedId").getAsString().equals(id)) {
                return e.getAsJsonObject().deepCopy();
            }
        }
        return null;
    }

    private static String contactName(String id) {
        JsonObject c = contact(id);
        return c == null ? id : c.get("name").getAsString();
    }

    private static String topicName(String value) {
        for (JsonElement e : SdkServer.data().getAsJsonObject("initialization").getAsJsonArray("messageTopics")) {
            if (e.getAsJsonObject().get("value").getAsString().equals(value)) {
                return e.getAsJsonObject().get("displayName").getAsString();
            }
        }
        return null;
    }

    private static JsonObject account(String member) {
        for (JsonElement e : SdkServer.data().getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            if (a.getAsJsonObject("member").getAsJsonObject("id").get("encryptedId").getAsString().equals(member)) {
                return a;
            }
        }
        return null;
    }

    private static String memberName(String member) {
        JsonObject a = account(member);
        if (a == null) {
            return member;
        }
        JsonObject m = a.getAsJsonObject("member");
        return m.get("firstName").getAsString() + " " + m.get("lastName").getAsString();
    }

    private static String memberIdOf(String username) {
        for (JsonElement e : SdkServer.data().getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("username").getAsString().equalsIgnoreCase(username)) {
                return a.getAsJsonObject("member").getAsJsonObject("id").get("encryptedId").getAsString();
            }
        }
        return null;
    }

    private static JsonObject id(String encryptedId) {
        JsonObject id = new JsonObject();
        id.addProperty("encryptedId", encryptedId);
        return id;
    }

    private static String string(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static SdkServer.Response forbidden() {
        return SdkServer.error(403, "FORBIDDEN", "Not this consumer");
    }

    private static SdkServer.Response notFound() {
        return SdkServer.error(404, "NOT_FOUND", "No such message");
    }
}
