/*
 * A new secure message: a draft with its recipient (a contact, sent as its id) and its topic (sent
 * as the topic's value).
 */
package com.taldavo.sdk.internal.entity.securemessage.detail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.taldavo.sdk.entity.securemessage.TopicType;
import com.taldavo.sdk.entity.securemessage.detail.NewMessageDraft;
import com.taldavo.sdk.entity.securemessage.detail.SecureMessageContact;
import com.taldavo.sdk.internal.entity.securemessage.TopicTypeImpl;

public class NewMessageDraftImpl extends MessageDraftImpl implements NewMessageDraft {

    /**
     * The objects as the app set them; recipient and topic below hold what is sent.
     */
    private SecureMessageContact recipientContact;
    private TopicType topicType;

    @Expose
    @SerializedName("recipient")
    private String recipient;

    @Expose
    @SerializedName("topic")
    private String topic;

    public NewMessageDraftImpl() {
        // A new message answers nothing, so the replied message is null.
        super(null);
    }

    public SecureMessageContact getRecipientContact() {
        return recipientContact;
    }

    @Override
    public void setRecipientContact(SecureMessageContact recipientContact) {
        this.recipientContact = recipientContact;
        // Only a SecureMessageContactImpl with an entity id yields an id. Any other contact, or
        // null, leaves recipient null while recipientContact still holds the object. Passing null
        // clears both.
        this.recipient = recipientContact instanceof SecureMessageContactImpl
                && ((SecureMessageContactImpl) recipientContact).getEntityId() != null
                ? ((SecureMessageContactImpl) recipientContact).getEntityId().getEncryptedId() : null;
    }

    public TopicType getTopicType() {
        return topicType;
    }

    @Override
    public void setTopicType(TopicType topicType) {
        this.topicType = topicType;
        // Same pattern: null, or a TopicType other than TopicTypeImpl, sets topic to null, though
        // topicType keeps the object.
        this.topic = topicType instanceof TopicTypeImpl ? ((TopicTypeImpl) topicType).getValue() : null;
    }
}
