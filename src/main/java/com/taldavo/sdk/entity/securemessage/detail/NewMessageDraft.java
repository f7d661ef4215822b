/*
 * A new secure message being written: a reply draft plus its recipient and topic.
 */
package com.taldavo.sdk.entity.securemessage.detail;

import com.taldavo.sdk.entity.securemessage.TopicType;

public interface NewMessageDraft extends MessageDraft {

    void setRecipientContact(SecureMessageContact recipientContact);

    void setTopicType(TopicType topicType);
}
