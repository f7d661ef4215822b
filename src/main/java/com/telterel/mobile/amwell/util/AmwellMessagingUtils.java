/*
 * Turns secure-message entities into bridge maps for the messaging module. Each map is the Gson
 * form of the entity (less its server links) plus an "id": the decimal identity hash of the SDK
 * object, which JS sends back to name the message, contact or topic and the module matches
 * against its cached objects.
 */
package com.telterel.mobile.amwell.util;

import com.facebook.react.bridge.WritableMap;
import com.google.gson.Gson;
import com.taldavo.sdk.entity.consumer.Consumer;
import com.taldavo.sdk.entity.securemessage.TopicType;
import com.taldavo.sdk.entity.securemessage.detail.MessageDetail;
import com.taldavo.sdk.entity.securemessage.detail.SecureMessageContact;
import com.taldavo.sdk.entity.securemessage.mailbox.InboxMessage;
import com.taldavo.sdk.entity.securemessage.mailbox.SentMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Conversions of secure-message entities to bridge maps.
 */
public class AmwellMessagingUtils {

    private static final Gson gson = new Gson();

    public static WritableMap parseInboxMessage(final InboxMessage message) {
        return withId(message);
    }

    public static WritableMap parseSentMessage(final SentMessage message) {
        return withId(message);
    }

    public static WritableMap parseContact(final SecureMessageContact contact) {
        return withId(contact);
    }

    public static WritableMap parseTopic(final TopicType topic) {
        return withId(topic);
    }

    /**
     * The detail of a message of the given mailbox ("inbox" or "sent"), with the mailbox beside it.
     *
     * @throws InterruptedException when the thread is interrupted while the detail is converted
     */
    public static WritableMap parseMessageDetails(final String mailbox, final MessageDetail messageDetail,
                                                  final Consumer consumer) throws InterruptedException {
        if (Thread.interrupted()) {
            throw new InterruptedException();
        }
        final WritableMap map = withId(messageDetail);
        map.putString("mailbox", mailbox);
        return map;
    }

    private static WritableMap withId(final Object entity) {
        final WritableMap map;
        try {
            final JSONObject json = new JSONObject(gson.toJson(entity));
            // The server's links are the SDK's business, not JS's.
            json.remove("links");
            json.remove("href");
            map = CustomUtils.convertJsonToMap(json);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        map.putString("id", String.valueOf(System.identityHashCode(entity)));
        return map;
    }
}
