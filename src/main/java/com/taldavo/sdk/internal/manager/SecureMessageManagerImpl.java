/*
 * Secure messages. The consumer's two mailboxes are kept here as merged so far (one InboxImpl and
 * one SentMessagesImpl per mailbox link, so per consumer): each read asks the server for what
 * changed since the mailbox's timestamp, merges that in (changed messages replaced, deleted ones
 * dropped, then sorted) and answers the page asked for. Topics come from the initialization;
 * contacts, details, the read mark, sending and removing follow the links the server gave. A
 * detail is answered on a background thread, not the main one, because the app may wait for it on
 * its own thread.
 */
package com.taldavo.sdk.internal.manager;

import android.text.TextUtils;
import android.util.Base64;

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
import com.taldavo.sdk.internal.api.SecureMessageAPI;
import com.taldavo.sdk.internal.callback.ApiCallback;
import com.taldavo.sdk.internal.entity.UploadAttachmentImpl;
import com.taldavo.sdk.internal.entity.securemessage.TopicTypeImpl;
import com.taldavo.sdk.internal.entity.securemessage.detail.MessageDetailImpl;
import com.taldavo.sdk.internal.entity.securemessage.detail.MessageDraftImpl;
import com.taldavo.sdk.internal.entity.securemessage.detail.NewMessageDraftImpl;
import com.taldavo.sdk.internal.entity.securemessage.mailbox.InboxImpl;
import com.taldavo.sdk.internal.entity.securemessage.mailbox.MailboxImpl;
import com.taldavo.sdk.internal.entity.securemessage.mailbox.MailboxMessageImpl;
import com.taldavo.sdk.internal.entity.securemessage.mailbox.SentMessagesImpl;
import com.taldavo.sdk.internal.entity.wrapper.MessageDetailWrapper;
import com.taldavo.sdk.internal.entity.wrapper.RestResponseWrapper;
import com.taldavo.sdk.internal.entity.wrapper.SecureMessageContactsWrapper;
import com.taldavo.sdk.internal.util.Logger;
import com.taldavo.sdk.internal.util.RequestValidator;
import com.taldavo.sdk.internal.util.RequestValidator.NamedConditionRule;
import com.taldavo.sdk.internal.util.RequestValidator.RequestRule;
import com.taldavo.sdk.manager.SDKCallback;
import com.taldavo.sdk.manager.SecureMessageManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import io.reactivex.schedulers.Schedulers;
import retrofit2.Call;
import retrofit2.Response;

/**
 * The two maps are the only state this class keeps, and they last as long as the manager. Each map
 * is locked on itself for every read and write, so mailbox reads that run at the same time do not
 * merge into a box together. Every other request builds its call from a link and keeps nothing.
 */
public class SecureMessageManagerImpl extends BaseManager implements SecureMessageManager {

    private static final String TAG = SecureMessageManagerImpl.class.getName();

    /** The mailboxes as merged so far, by the URL they are read from. */
    private final Map<String, InboxImpl> inboxes = new HashMap<>();
    /**
     * The sent mailboxes are kept keyed by URL, in the same way as the inboxes above.
     */
    private final Map<String, SentMessagesImpl> sentBoxes = new HashMap<>();

    public SecureMessageManagerImpl(AWSDK sdk) {
        super(sdk);
    }

    @Override
    public List<TopicType> getTopicTypes() {
        // The topics come from the SDK's initialization and need no request.
        List<TopicTypeImpl> topics = getSdk().getInitialization().getMessageTopics();
        // A new list is returned on every call, and it is empty when the initialization has no
        // topics.
        return topics == null ? new ArrayList<>() : new ArrayList<TopicType>(topics);
    }

    @Override
    public MessageDraft getReplyDraft(MessageDetail messageDetail) throws MessageNotReplyableException {
        MessageDetailImpl detail = (MessageDetailImpl) messageDetail;
        // Both the replyable flag and the reply link are needed, because sendMessage later
        // resolves the reply link of the replied message; a detail lacking either one throws here
        // instead of failing there.
        if (!detail.isReplyable() || detail.getLink("reply") == null) {
            throw new MessageNotReplyableException("The message \"" + detail.getSubject() + "\" takes no reply");
        }
        // The draft keeps this detail as the message it replies to.
        return new MessageDraftImpl(detail);
    }

    @Override
    public NewMessageDraft getNewMessageDraft() {
        // A NewMessageDraftImpl is what sendMessage, by its runtime type, treats as a new message
        // rather than a reply.
        return new NewMessageDraftImpl();
    }

    @Override
    public void getInbox(Consumer consumer, int startIndex, int count, final SDKCallback<Inbox, SDKError> callback) {
        Logger.debug(TAG, "getInbox starting");
        // The inbox read uses its own map, constructor and API method; everything else is shared
        // with getSentMessages.
        getMailbox(consumer, "inbox", startIndex, count, inboxes, InboxImpl::new, SecureMessageAPI::getInbox, callback);
    }

    @Override
    public void getSentMessages(Consumer consumer, int startIndex, int count, final SDKCallback<SentMessages, SDKError> callback) {
        Logger.debug(TAG, "getSentMessages starting");
        // The same as getInbox, but with the sent map, the sent constructor and the sentMessages
        // link.
        getMailbox(consumer, "sentMessages", startIndex, count, sentBoxes, SentMessagesImpl::new,
                SecureMessageAPI::getSentMessages, callback);
    }

    /** How a mailbox is read: since the timestamp of the copy kept, or whole (since null). */
    private interface MailboxRead<W> {
        /**
         * since is the kept box's timestamp as a string, or null when there is no kept box yet.
         */
        Call<W> read(SecureMessageAPI api, String authHeader, String url, String since);
    }

    /**
     * Reads the mailbox behind the consumer's link of that name, merges it into the one kept for
     * that URL, and answers the page from startIndex on, at most count messages.
     */
    private <T extends MailboxMessage, M extends MailboxMessageImpl, B extends MailboxImpl<T, M>,
            W extends RestResponseWrapper<B>> void getMailbox(Consumer consumer, String linkName, int startIndex,
            int count, Map<String, B> boxes, Supplier<B> newBox, MailboxRead<W> mailboxRead,
            SDKCallback<? super B, SDKError> callback) {
        // The link URL is also the key of the kept box, so one consumer's mailbox always merges
        // into the same box.
        final String url = link(consumer, linkName);
        String authHeader = getAuthHeader(url);
        // A page such as startIndex -1 or count 0 is rejected before any call is made.
        RequestValidator.validate(new RequestRule(authHeader), new PageRule(startIndex, count));
        B merged;
        // The lock covers only the lookup; the network call happens outside it.
        synchronized (boxes) {
            merged = boxes.get(url);
        }
        // The timestamp is read when the call is built. On the first read for a URL, since is null
        // and the server is asked for the whole mailbox.
        mailboxRead.read(api(url), authHeader, getEndpointUrl(url), merged == null ? null : String.valueOf(merged.getTimestamp()))
                .enqueue(new ApiCallback<W, SDKError>(callback) {
                    @Override
                    public void onResponse(Call<W> call, Response<W> response) {
                        W body = response.body();
                        // On a failed response, a missing body or a missing payload, the kept box
                        // is left as it was and ApiCallback reports the response.
                        if (!response.isSuccessful() || body == null || body.getPayload() == null) {
                            super.onResponse(call, response);
                            return;
                        }
                        // The page is a separate instance from the kept box. The messages added to
                        // it come from page(), which copies them into a new list.
                        B page = newBox.get();
                        synchronized (boxes) {
                            B box = boxes.get(url);
                            // The box is looked up again under the lock, because another read may
                            // have created it since the request started. Two first reads that
                            // overlap both ask with since null, and the second one merges into the
                            // box the first created.
                            if (box == null) {
                                box = newBox.get();
                                boxes.put(url, box);
                            }
                            // Merging, copying and slicing happen under one lock, so another merge
                            // cannot change the list partway through. For example, with 25
                            // messages kept, startIndex 20 and count 10 give 5 messages.
                            box.mergeFrom(body.getPayload());
                            page.copyFrom(box);
                            page.getMessages().addAll(page(box.getMessages(), startIndex, count));
                        }
                        // The caller is answered after the lock has been released.
                        callback.onResponse(page, null);
                    }
                });
    }

    @Override
    public void getContacts(Consumer consumer, SDKCallback<List<SecureMessageContact>, SDKError> callback) {
        Logger.debug(TAG, "getContacts starting");
        String url = link(consumer, "messageContacts");
        String authHeader = getAuthHeader(url);
        RequestValidator.validate(new RequestRule(authHeader));
        // The contacts are read fresh on every call and are not kept.
        api(url).getContacts(authHeader, getEndpointUrl(url))
                .enqueue(new ApiCallback<SecureMessageContactsWrapper, SDKError>(callback));
    }

    @Override
    public void getMessageDetail(Consumer consumer, MailboxMessage message, final SDKCallback<MessageDetail, SDKError> callback) {
        Logger.debug(TAG, "getMessageDetail starting");
        // The detail is read from the message's own self link.
        String url = link(message, "self");
        String authHeader = getAuthHeader(url);
        RequestValidator.validate(new RequestRule(authHeader));
        // The call is built on the calling thread and run synchronously on an io scheduler thread,
        // so the callback runs on that background thread.
        final Call<MessageDetailWrapper> call = api(url).getMessageDetail(authHeader, getEndpointUrl(url));
        final ApiCallback<MessageDetailWrapper, SDKError> answer = new ApiCallback<>(callback);
        Schedulers.io().scheduleDirect(() -> {
            Response<MessageDetailWrapper> response;
            try {
                // execute blocks only the io thread. An error status still comes back as a
                // response.
                response = call.execute();
            } catch (IOException e) {
                // An IOException goes to the same onFailure that an enqueued call would use.
                answer.onFailure(call, e);
                return;
            }
            // Every response, whatever its status, goes through ApiCallback, which decides between
            // a result and an error.
            answer.onResponse(call, response);
        });
    }

    @Override
    public void updateMessageRead(MessageDetail messageDetail, SDKCallback<Void, SDKError> callback) {
        Logger.debug(TAG, "updateMessageRead starting");
        MessageDetailImpl detail = (MessageDetailImpl) messageDetail;
        // The read mark is set through the detail's updateRead link.
        String url = link(detail, "updateRead");
        String authHeader = getAuthHeader(url);
        RequestValidator.validate(new RequestRule(authHeader));
        api(url).updateMessageRead(authHeader, getEndpointUrl(url))
                .enqueue(new ApiCallback<Void, SDKError>(callback));
    }

    @Override
    public void sendMessage(Consumer consumer, MessageDraft messageDraft, SDKCallback<Void, SDKError> callback) {
        Logger.debug(TAG, "sendMessage starting");
        MessageDraftImpl draft = (MessageDraftImpl) messageDraft;
        // The subject and body must not be empty. An attachment must be absent or an
        // UploadAttachmentImpl, which is what makes the cast further down work.
        RequestValidator.validate(new NamedConditionRule("subject", !TextUtils.isEmpty(draft.getSubject())),
                new NamedConditionRule("body", !TextUtils.isEmpty(draft.getBody())),
                new NamedConditionRule("attachment", draft.getAttachment() == null
                        || draft.getAttachment() instanceof UploadAttachmentImpl));
        String url;
        // A new message and a reply are told apart by runtime type. Only a new message needs a
        // recipient that accepts secure messages and a topic.
        if (draft instanceof NewMessageDraftImpl) {
            NewMessageDraftImpl newDraft = (NewMessageDraftImpl) draft;
            RequestValidator.validate(new NamedConditionRule("recipient", newDraft.getRecipientContact() != null
                            && newDraft.getRecipientContact().acceptsSecureMessage()),
                    new NamedConditionRule("topic", newDraft.getTopicType() != null));
            // A new message goes to the consumer's sendMessage link. A reply goes to the replied
            // message's reply link, which getReplyDraft has already checked is there.
            url = link(consumer, "sendMessage");
        } else {
            url = link(draft.getRepliedMessage(), "reply");
        }
        // The auth header belongs to whichever URL was chosen above.
        String authHeader = getAuthHeader(url);
        RequestValidator.validate(new RequestRule(authHeader));
        // An attachment's whole content is read and Base64-encoded without line breaks on the
        // calling thread, before anything is sent.
        UploadAttachmentImpl attachment = (UploadAttachmentImpl) draft.getAttachment();
        if (attachment != null) {
            try {
                draft.setAttachmentContent(new MessageDraftImpl.AttachmentContent(attachment.getName(),
                        attachment.getType(), Base64.encodeToString(attachment.readBytes(), Base64.NO_WRAP)));
            } catch (IOException e) {
                // When reading the attachment fails, the draft gets no content, the caller gets
                // onFailure, and nothing is sent.
                callback.onFailure(e);
                return;
            }
        }
        (draft instanceof NewMessageDraftImpl
                ? api(url).sendMessage(authHeader, getEndpointUrl(url), (NewMessageDraftImpl) draft)
                : api(url).sendReply(authHeader, getEndpointUrl(url), draft))
                .enqueue(new ApiCallback<Void, SDKError>(callback));
    }

    @Override
    public void removeMessage(Consumer consumer, MailboxMessage message, SDKCallback<Void, SDKError> callback) {
        Logger.debug(TAG, "removeMessage starting");
        // Removing a message goes through its remove link. The kept mailboxes are not changed
        // here.
        String url = link(message, "remove");
        String authHeader = getAuthHeader(url);
        RequestValidator.validate(new RequestRule(authHeader));
        api(url).removeMessage(authHeader, getEndpointUrl(url))
                .enqueue(new ApiCallback<Void, SDKError>(callback));
    }

    private SecureMessageAPI api(String url) {
        // The API is looked up for each URL.
        return apiFactory.getApi(url, SecureMessageAPI.class);
    }

    /** The messages from startIndex on, at most count of them. */
    private static <M> List<M> page(List<M> messages, int startIndex, int count) {
        // startIndex is clamped to the list size, so a start past the end gives an empty page: 10
        // messages with startIndex 15 give from 10 and no messages.
        int from = Math.min(startIndex, messages.size());
        // The slice is copied into a new list, so the page does not change when the kept box's
        // list changes.
        return new ArrayList<>(messages.subList(from, Math.min(messages.size(), from + count)));
    }

    /** A page starts at a non-negative index and holds at least one message. */
    private static class PageRule extends RequestValidator.ConditionRule {
        PageRule(int startIndex, int count) {
            // The rule passes only when startIndex is at least 0 and count is at least 1.
            super(startIndex >= 0 && count > 0);
        }

        @Override
        public String getErrorMessage() {
            // This is the message reported when the page rule fails.
            return "startIndex must be 0 or more and count more than 0";
        }
    }
}
