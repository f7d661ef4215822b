/*
 * Exposes the secure-message calls (mailbox pages, contacts, message details, read marks, sending
 * and removing) as Observables. The SDK object stays reachable through the public awsdk field for
 * the manager's synchronous calls. Message details are delivered off the subscribing thread, since
 * a caller may block its own thread until the detail arrives.
 */
package com.telterel.mobile.amwell.rx.service;

import com.taldavo.sdk.AWSDK;
import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.consumer.Consumer;
import com.taldavo.sdk.entity.securemessage.detail.MessageDetail;
import com.taldavo.sdk.entity.securemessage.detail.MessageDraft;
import com.taldavo.sdk.entity.securemessage.detail.SecureMessageContact;
import com.taldavo.sdk.entity.securemessage.mailbox.Inbox;
import com.taldavo.sdk.entity.securemessage.mailbox.MailboxMessage;
import com.taldavo.sdk.entity.securemessage.mailbox.SentMessages;
import com.taldavo.sdk.manager.SecureMessageManager;
import com.telterel.mobile.amwell.rx.ObservableEmitterSDKCallback;
import com.telterel.mobile.amwell.rx.SDKResponse;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * A service providing Rx based methods of invoking the operations of the {@link SecureMessageManager}.
 */
public class SecureMessageService extends BaseObservableService<SecureMessageManager> {

    public SecureMessageService(final AWSDK awsdk) {
        super(awsdk);
    }

    @Override
    protected SecureMessageManager getManager(final AWSDK awsdk) {
        return awsdk.getSecureMessageManager();
    }

    public Observable<SDKResponse<Inbox, SDKError>> getInbox(final Consumer consumer, final int startIndex,
                                                            final int count) {
        return Observable.create(emitter -> getManager().getInbox(consumer, startIndex, count,
                new ObservableEmitterSDKCallback<>(emitter, log)));
    }

    public Observable<SDKResponse<SentMessages, SDKError>> getSentMessages(final Consumer consumer,
                                                                          final int startIndex, final int count) {
        return Observable.create(emitter -> getManager().getSentMessages(consumer, startIndex, count,
                new ObservableEmitterSDKCallback<>(emitter, log)));
    }

    public Observable<SDKResponse<List<SecureMessageContact>, SDKError>> getContacts(final Consumer consumer) {
        return Observable.create(emitter -> getManager().getContacts(consumer,
                new ObservableEmitterSDKCallback<>(emitter, log)));
    }

    public Observable<SDKResponse<Void, SDKError>> updateMessageRead(final MessageDetail messageDetail) {
        return Observable.create(emitter -> getManager().updateMessageRead(messageDetail,
                new ObservableEmitterSDKCallback<>(emitter, log)));
    }

    /**
     * Sends a reply draft or a new message draft.
     */
    public Observable<SDKResponse<Void, SDKError>> sendMessage(final Consumer consumer, final MessageDraft messageDraft) {
        return Observable.create(emitter -> getManager().sendMessage(consumer, messageDraft,
                new ObservableEmitterSDKCallback<>(emitter, log)));
    }

    /**
     * Subscribes on an I/O thread, so the result never arrives on the thread that asked for it.
     */
    public Observable<SDKResponse<MessageDetail, SDKError>> getMessageDetail(final Consumer consumer,
                                                                            final MailboxMessage message) {
        return Observable.<SDKResponse<MessageDetail, SDKError>>create(emitter -> getManager().getMessageDetail(
                consumer, message, new ObservableEmitterSDKCallback<>(emitter, log)))
                .subscribeOn(Schedulers.io());
    }

    public Observable<SDKResponse<Void, SDKError>> removeMessage(final Consumer consumer, final MailboxMessage message) {
        return Observable.create(emitter -> getManager().removeMessage(consumer, message,
                new ObservableEmitterSDKCallback<>(emitter, log)));
    }
}
