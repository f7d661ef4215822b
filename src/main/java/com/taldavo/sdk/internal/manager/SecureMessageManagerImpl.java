/*
 * Secure messages; its calls come with the secure messages issue.
 */
package com.taldavo.sdk.internal.manager;

import com.taldavo.sdk.AWSDK;
import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.consumer.Consumer;
import com.taldavo.sdk.entity.securemessage.TopicType;
import com.taldavo.sdk.entity.securemessage.detail.MessageDetail;
import com.taldavo.sdk.entity.securemessage.detail.MessageDraft;
import com.taldavo.sdk.entity.securemessage.detail.NewMessageDraft;
import com.taldavo.sdk.entity.securemessage.detail.SecureMessageContact;
import com.taldavo.sdk.entity.securemessage.mailbox.Inbox;
import com.taldavo.sdk.entity.securemessage.mailbox.MailboxMessage;
import com.taldavo.sdk.entity.securemessage.mailbox.SentMessages;
import com.taldavo.sdk.exception.MessageNotReplyableException;
import java.util.List;
import com.taldavo.sdk.manager.SecureMessageManager;
import com.taldavo.sdk.manager.SDKCallback;
import com.taldavo.sdk.manager.SDKValidatedCallback;

public class SecureMessageManagerImpl extends BaseManager implements SecureMessageManager {

    public SecureMessageManagerImpl(AWSDK sdk) {
        super(sdk);
    }

    @Override
    public List<TopicType> getTopicTypes() {
        throw new UnsupportedOperationException("getTopicTypes: secure messages are not available yet");
    }

    @Override
    public MessageDraft getReplyDraft(MessageDetail messageDetail) throws MessageNotReplyableException {
        throw new UnsupportedOperationException("getReplyDraft: secure messages are not available yet");
    }

    @Override
    public NewMessageDraft getNewMessageDraft() {
        throw new UnsupportedOperationException("getNewMessageDraft: secure messages are not available yet");
    }

    @Override
    public void getInbox(Consumer consumer, int startIndex, int count, SDKCallback<Inbox, SDKError> callback) {
        throw new UnsupportedOperationException("getInbox: secure messages are not available yet");
    }

    @Override
    public void getSentMessages(Consumer consumer, int startIndex, int count, SDKCallback<SentMessages, SDKError> callback) {
        throw new UnsupportedOperationException("getSentMessages: secure messages are not available yet");
    }

    @Override
    public void getContacts(Consumer consumer, SDKCallback<List<SecureMessageContact>, SDKError> callback) {
        throw new UnsupportedOperationException("getContacts: secure messages are not available yet");
    }

    @Override
    public void getMessageDetail(Consumer consumer, MailboxMessage message, SDKCallback<MessageDetail, SDKError> callback) {
        throw new UnsupportedOperationException("getMessageDetail: secure messages are not available yet");
    }

    @Override
    public void updateMessageRead(MessageDetail messageDetail, SDKCallback<Void, SDKError> callback) {
        throw new UnsupportedOperationException("updateMessageRead: secure messages are not available yet");
    }

    @Override
    public void sendMessage(Consumer consumer, MessageDraft messageDraft, SDKCallback<Void, SDKError> callback) {
        throw new UnsupportedOperationException("sendMessage: secure messages are not available yet");
    }

    @Override
    public void removeMessage(Consumer consumer, MailboxMessage message, SDKCallback<Void, SDKError> callback) {
        throw new UnsupportedOperationException("removeMessage: secure messages are not available yet");
    }
}
