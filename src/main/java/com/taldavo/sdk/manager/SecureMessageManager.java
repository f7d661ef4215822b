/*
 * Secure messages: inbox and sent pages, contacts, topics, message details, drafts, send and delete.
 */
package com.taldavo.sdk.manager;

import androidx.annotation.NonNull;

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

/**
 * Drafts and topic types come back synchronously, while mailbox reads and changes answer through
 * callbacks.
 */
public interface SecureMessageManager {

    /**
     * Returned directly, with no callback.
     */
    @NonNull List<TopicType> getTopicTypes();

    /**
     * Throws MessageNotReplyableException instead of returning a draft when the message cannot be
     * replied to, so callers must handle that checked exception.
     */
    @NonNull MessageDraft getReplyDraft(@NonNull MessageDetail messageDetail) throws MessageNotReplyableException;

    /**
     * Needs no consumer or message.
     */
    @NonNull NewMessageDraft getNewMessageDraft();

    /**
     * Paged by startIndex and count.
     */
    void getInbox(@NonNull Consumer consumer, int startIndex, int count, @NonNull SDKCallback<Inbox, SDKError> callback);

    /**
     * Paged like getInbox.
     */
    void getSentMessages(@NonNull Consumer consumer, int startIndex, int count, @NonNull SDKCallback<SentMessages, SDKError> callback);

    void getContacts(@NonNull Consumer consumer, @NonNull SDKCallback<List<SecureMessageContact>, SDKError> callback);

    /**
     * Turns a mailbox entry into its full MessageDetail.
     */
    void getMessageDetail(@NonNull Consumer consumer, @NonNull MailboxMessage message, @NonNull SDKCallback<MessageDetail, SDKError> callback);

    /**
     * Takes the MessageDetail rather than the mailbox entry and needs no Consumer.
     */
    void updateMessageRead(@NonNull MessageDetail messageDetail, @NonNull SDKCallback<Void, SDKError> callback);

    /**
     * Takes a MessageDraft; getReplyDraft returns a MessageDraft.
     */
    void sendMessage(@NonNull Consumer consumer, @NonNull MessageDraft messageDraft, @NonNull SDKCallback<Void, SDKError> callback);

    /**
     * Removes by mailbox entry, the same type getMessageDetail takes.
     */
    void removeMessage(@NonNull Consumer consumer, @NonNull MailboxMessage message, @NonNull SDKCallback<Void, SDKError> callback);
}
