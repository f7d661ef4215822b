/*
 * Bridges secure messaging between React Native JS and the telehealth SDK through
 * SecureMessageService: folder paging, contacts, topics, message details, delete, reply, new
 * message and unread count. Calls that need a user first ask the sibling AmwellModule for the
 * current consumer, and reject with "UNAUTHORIZED" when there is none. Fetched inbox, sent,
 * contact and topic lists are cached in fields, and later calls find items by the id string JS
 * sends back. So a list must be loaded before its items can be opened, deleted, replied to or
 * addressed. Message details come back as device events, not promise values.
 */
package com.telterel.mobile;

import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.taldavo.sdk.entity.consumer.Consumer;
import com.taldavo.sdk.entity.securemessage.TopicType;
import com.taldavo.sdk.entity.securemessage.detail.MessageDetail;
import com.taldavo.sdk.entity.securemessage.detail.MessageDraft;
import com.taldavo.sdk.entity.securemessage.detail.NewMessageDraft;
import com.taldavo.sdk.entity.securemessage.detail.SecureMessageContact;
import com.taldavo.sdk.entity.securemessage.mailbox.InboxMessage;
import com.taldavo.sdk.entity.securemessage.mailbox.MailboxMessage;
import com.taldavo.sdk.entity.securemessage.mailbox.SentMessage;
import com.taldavo.sdk.exception.MessageNotReplyableException;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.telterel.mobile.amwell.rx.service.SecureMessageService;
import com.telterel.mobile.amwell.util.AmwellMessagingUtils;
import com.telterel.mobile.amwell.util.FileUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicReference;

@ReactModule(name = AmwellMessagingModule.NAME)
public class AmwellMessagingModule extends ReactContextBaseJavaModule {
  private static final String LOG_TAG = AmwellMessagingModule.class.getName();
  /**
   * getName returns this string, so JS reaches the module under this exact name.
   */
  public static final String NAME = "AmwellMessagingModule";

  private final ReactApplicationContext reactContext;
  /**
   * Started once per module instance; handler posts work to its looper so getInboxMessageDetails
   * can parse off the thread that delivers the read-update result.
   */
  private HandlerThread handlerThread;
  private Handler handler;
  private SecureMessageService secureMessageService;

  private FileUtils fileUtils;
  /**
   * Caches of the last fetched items. The _get helpers search them by identity hash, so an id from
   * JS resolves only while that exact object is still held here; the two message lists grow page
   * by page and are replaced when a fetch starts at index 0.
   */
  private List<InboxMessage> inboxMessages = new ArrayList<>();
  private List<SentMessage> sentMessages = new ArrayList<>();
  private List<SecureMessageContact> contacts = new ArrayList<>();
  private List<TopicType> topics = new ArrayList<>();

  AmwellMessagingModule(ReactApplicationContext reactContext)
  {
    super(reactContext);
    // start() must come before getLooper(), which only yields a looper once the thread is running.
    this.handlerThread = new HandlerThread("MessagingModuleThread");
    this.handlerThread.start();
    this.handler = new Handler(this.handlerThread.getLooper());

    this.reactContext = reactContext;
    this.fileUtils = new FileUtils();
    this.secureMessageService = MainApplication.getSecureMessageService();
  }

  @ReactMethod
  public void getInboxFolder(final int startingIndex, final int numberToShow, final Promise promise) {
      Log.d(LOG_TAG, "getInboxFolder");

      // The consumer is looked up on every call, so a login or logout between calls is seen here.
      final AmwellModule moduleAmwell = this.reactContext.getNativeModule(AmwellModule.class);
      Consumer currentConsumer = moduleAmwell.getCurrentConsumer();
      if (currentConsumer == null) {
          moduleAmwell.handleError(promise, new Error("No consumer present, please log in"), "UNAUTHORIZED");
          return;
      }
      secureMessageService.getInbox(currentConsumer, startingIndex, numberToShow).subscribe(response -> {
            if (response.getError() != null) { moduleAmwell.handleError(promise, response.getError()); return; }
            final List<InboxMessage> messages = response.getResult().getMessages();
            // Index 0 starts a fresh cache and any other index appends, e.g. (0,10) then (10,10)
            // leaves 20 cached inbox items.
            if (startingIndex == 0) {
                inboxMessages = new ArrayList<>(messages);
            }
            else {
                inboxMessages.addAll(messages);
            }

            // Only the newly fetched page goes to JS, not the whole cache; in the example above
            // the second promise resolves with just the last 10 items.
            final WritableArray messagesArray = new WritableNativeArray();
            for (int i = 0, size = messages.size(); i < size; i++) {
                InboxMessage message = messages.get(i);
                messagesArray.pushMap(AmwellMessagingUtils.parseInboxMessage(message));
            }

            promise.resolve(messagesArray);
        }, error -> {
            Log.e(LOG_TAG, "Error getting inbox", error);
            moduleAmwell.handleError(promise, error, "getInboxFolder");
        });
  }

  @ReactMethod
  public void getSentFolder(final int startingIndex, final int numberToShow, final Promise promise) {
      Log.d(LOG_TAG, "getSentFolder");

      final AmwellModule moduleAmwell = this.reactContext.getNativeModule(AmwellModule.class);
      Consumer currentConsumer = moduleAmwell.getCurrentConsumer();
      if (currentConsumer == null) {
          moduleAmwell.handleError(promise, new Error("No consumer present, please log in"), "UNAUTHORIZED");
          return;
      }
      // Same paging and caching rules as getInboxFolder, applied to the sent cache.
      secureMessageService.getSentMessages(currentConsumer, startingIndex, numberToShow).subscribe(response -> {
            if (response.getError() != null) { moduleAmwell.handleError(promise, response.getError()); return; }
            final List<SentMessage> messages = response.getResult().getMessages();
            if (startingIndex == 0) {
                sentMessages = new ArrayList<>(messages);
            }
            else {
                sentMessages.addAll(messages);
            }

            final WritableArray messagesArray = new WritableNativeArray();
            for (int i = 0, size = messages.size(); i < size; i++) {
                SentMessage message = messages.get(i);
                messagesArray.pushMap(AmwellMessagingUtils.parseSentMessage(message));
            }

            promise.resolve(messagesArray);
        }, error -> {
            Log.e(LOG_TAG, "Error getting sent message", error);
            moduleAmwell.handleError(promise, error, "getSentFolder");
        });
  }

  @ReactMethod
  public void getContacts(final Promise promise) {
      Log.d(LOG_TAG, "getContacts");

      final AmwellModule moduleAmwell = this.reactContext.getNativeModule(AmwellModule.class);
      Consumer currentConsumer = moduleAmwell.getCurrentConsumer();
      if (currentConsumer == null) {
          moduleAmwell.handleError(promise, new Error("No consumer present, please log in"), "UNAUTHORIZED");
          return;
      }
      secureMessageService.getContacts(currentConsumer).subscribe(response -> {
            if (response.getError() != null) { moduleAmwell.handleError(promise, response.getError()); return; }
            final List<SecureMessageContact> contacts = response.getResult();

            // The full list is cached, including contacts that do not accept secure messages,
            // while only accepting ones are sent to JS; _getContact can therefore still match a
            // filtered-out contact if its id is passed in.
            this.contacts = new ArrayList<>(contacts);

            final WritableArray contactsArray = new WritableNativeArray();
            for (int i = 0, size = this.contacts.size(); i < size; i++) {
                final SecureMessageContact contact = this.contacts.get(i);
                if (contact.acceptsSecureMessage()) {
                    contactsArray.pushMap(AmwellMessagingUtils.parseContact(contact));
                }
            }

            promise.resolve(contactsArray);
        }, error -> {
            Log.e(LOG_TAG, "Error getting contacts", error);
            moduleAmwell.handleError(promise, error, "getContacts");
        });
  }

  @ReactMethod
  public void getTopics(final Promise promise) {
      Log.d(LOG_TAG, "getTopics");

      // Read synchronously from the SDK's secure message manager with no consumer check; the copy
      // replaces the cache that _getTopic searches, so an older topic id matches only if the same
      // object comes back.
      this.topics = new ArrayList<TopicType>(secureMessageService.awsdk.getSecureMessageManager().getTopicTypes());

      final WritableArray topicsArray = new WritableNativeArray();
      for (int i = 0, size = this.topics.size(); i < size; i++) {
          final TopicType topic = this.topics.get(i);
          topicsArray.pushMap(AmwellMessagingUtils.parseTopic(topic));
      }

      promise.resolve(topicsArray);
  }

  @ReactMethod
  public void getInboxMessageDetails(final String messageId, final Promise promise) {
      Log.d(LOG_TAG, "getInboxMessageDetails");
      final AmwellModule moduleAmwell = this.reactContext.getNativeModule(AmwellModule.class);
      final Consumer currentConsumer = moduleAmwell.getCurrentConsumer();
      if (currentConsumer == null) {
          moduleAmwell.handleError(promise, new Error("No consumer present, please log in"), "UNAUTHORIZED");
          return;
      }
      // "inbox" selects the inbox cache in _getMessageDetail; any other string falls back to the
      // sent cache.
      final String mailbox = "inbox";
      // This call blocks until the detail request finishes, and it returns null for an unknown id,
      // a failed request or an interrupt, so all three are reported as not found.
      final MessageDetail messageDetail = this._getMessageDetail(mailbox, messageId, currentConsumer);
      if (messageDetail == null) {
          moduleAmwell.handleError(promise, new Error("Message could not be found"), "getInboxMessageDetails_getMessageDetail");
          return;
      }

      // The message is marked read before its detail is parsed and emitted; if marking fails,
      // nothing is emitted and the promise is rejected through handleError.
      secureMessageService.updateMessageRead(messageDetail).subscribe(response -> {
          if (response.getError() != null) { moduleAmwell.handleError(promise, response.getError()); return; }
          // parseMessageDetails declares InterruptedException, so it may wait; posting it to the
          // module's own thread keeps that wait off the thread that delivered the read-update
          // result.
          handler.post(new Runnable() {
              @Override
              public void run() {
                  WritableMap parsedMessage;
                  try {
                      parsedMessage = AmwellMessagingUtils.parseMessageDetails(mailbox, messageDetail, currentConsumer);
                  } catch (InterruptedException e) {
                      // The event is still emitted after an interrupt, with a null payload, so JS
                      // listeners receive null instead of a map.
                      Log.e(LOG_TAG, "parseInboxMessageDetails failed!");
                      parsedMessage = null;
                  }

                  // The parsed detail leaves as a device event under this name, not through the
                  // promise, so JS must listen for it.
                  reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("AmwellMessagingInboxMessageDetailsLoaded", parsedMessage);
              }
          });
      }, error -> {
          moduleAmwell.handleError(promise, error, "getInboxMessageDetails_updateMessageRead");
      });
  }

  @ReactMethod
  public void getSentMessageDetails(final String messageId, final Promise promise) {
      Log.d(LOG_TAG, "getSentMessageDetails");
      final AmwellModule moduleAmwell = this.reactContext.getNativeModule(AmwellModule.class);
      final Consumer currentConsumer = moduleAmwell.getCurrentConsumer();
      if (currentConsumer == null) {
          moduleAmwell.handleError(promise, new Error("No consumer present, please log in"), "UNAUTHORIZED");
          return;
      }
      final String mailbox = "sent";
      final MessageDetail messageDetail = this._getMessageDetail(mailbox, messageId, currentConsumer);
      if (messageDetail == null) {
          moduleAmwell.handleError(promise, new Error("Message could not be found"), "getSentMessageDetails_getMessageDetail");
          return;
      }

      WritableMap parsedMessage;
      try {
          // Unlike the inbox path, sent details are not marked read and are parsed directly on the
          // calling thread, and an interrupt rejects instead of emitting null.
          parsedMessage = AmwellMessagingUtils.parseMessageDetails(mailbox, messageDetail, currentConsumer);
      } catch (InterruptedException e) {
          moduleAmwell.handleError(promise, e, "getSentMessageDetails_parseMessageDetails");
          return;
      }

      reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("AmwellMessagingSentMessageDetailsLoaded", parsedMessage);
  }

  @ReactMethod
  public void deleteInboxMessage(final String messageId, final Promise promise) {
      Log.d(LOG_TAG, "deleteInboxMessage");

      final AmwellModule moduleAmwell = this.reactContext.getNativeModule(AmwellModule.class);
      final Consumer currentConsumer = moduleAmwell.getCurrentConsumer();
      if (currentConsumer == null) {
          moduleAmwell.handleError(promise, new Error("No consumer present, please log in"), "UNAUTHORIZED");
          return;
      }
      // Only the cached inbox pages are searched, so a message from a page never fetched through
      // getInboxFolder is reported as not found.
      final InboxMessage inboxMessage = this._getInboxMessage(messageId);
      if (inboxMessage == null) {
          moduleAmwell.handleError(promise, new Error("Message could not be found"), "deleteInboxMessage_getInboxMessage");
          return;
      }
      // _deleteMessage resolves true or rejects with the raw error rather than going through
      // moduleAmwell.handleError.
      this._deleteMessage(currentConsumer, inboxMessage, promise);
  }

  @ReactMethod
  public void deleteSentMessage(final String messageId, final Promise promise) {
      Log.d(LOG_TAG, "deleteSentMessage");

      final AmwellModule moduleAmwell = this.reactContext.getNativeModule(AmwellModule.class);
      final Consumer currentConsumer = moduleAmwell.getCurrentConsumer();
      if (currentConsumer == null) {
          moduleAmwell.handleError(promise, new Error("No consumer present, please log in"), "UNAUTHORIZED");
          return;
      }
      final SentMessage sentMessage = this._getSentMessage(messageId);
      if (sentMessage == null) {
          moduleAmwell.handleError(promise, new Error("Message could not be found"), "deleteSentMessage_getSentMessage");
          return;
      }
      // Same flow as deleteInboxMessage, but against the sent cache.
      this._deleteMessage(currentConsumer, sentMessage, promise);
  }

  @ReactMethod
  public void sendReply(final String messageId, final String subject, final String body, final boolean attachHealthSummary, final String attachmentUri, final Promise promise) {
      Log.d(LOG_TAG, "sendReply");

      final AmwellModule moduleAmwell = this.reactContext.getNativeModule(AmwellModule.class);
      final Consumer currentConsumer = moduleAmwell.getCurrentConsumer();
      if (currentConsumer == null) {
          moduleAmwell.handleError(promise, new Error("No consumer present, please log in"), "UNAUTHORIZED");
          return;
      }

      // Replies are built only from inbox messages, so the id must come from the inbox cache; this
      // call blocks until the detail arrives.
      final MessageDetail message = this._getMessageDetail("inbox", messageId, currentConsumer);
      if (message == null) {
          moduleAmwell.handleError(promise, new Error("Message to reply to could not be found"), "sendReply_getMessageDetail");
          return;
      }

      final MessageDraft replyMessageDraft;
      try {
          // A message that cannot be replied to throws MessageNotReplyableException here,
          // rejecting before anything is sent.
          replyMessageDraft = this.secureMessageService.awsdk.getSecureMessageManager().getReplyDraft(message);
      } catch (MessageNotReplyableException e) {
          moduleAmwell.handleError(promise, e, "sendReply_getReplyDraft");
          return;
      }

      // The caller's subject and body overwrite whatever the reply draft held.
      replyMessageDraft.setSubject(subject);
      replyMessageDraft.setBody(body);
      replyMessageDraft.setAttachHealthSummary(attachHealthSummary);

      // A null URI sends no attachment; otherwise the file is read through FileUtils, always
      // labelled image/jpeg, and any Throwable while building it rejects and aborts the send.
      if (attachmentUri != null) {
          try {
              replyMessageDraft.setAttachment(this.fileUtils.getUploadAttachment(this.reactContext, MainApplication.getAWSDK(), Uri.parse(attachmentUri), "image/jpeg"));
          } catch (Throwable t) {
              moduleAmwell.handleError(promise, t, "sendReply_getUploadAttachment");
              return;
          }
      }

      // Resolves true when the send completes; no cache is updated, so the sent folder must be
      // refetched to show the reply.
      this.secureMessageService.sendMessage(currentConsumer, replyMessageDraft).subscribe(response -> {
            if (response.getError() != null) { moduleAmwell.handleError(promise, response.getError()); return; }
            promise.resolve(true);
        }, error -> {
            moduleAmwell.handleError(promise, error, "sendReply_sendMessage");
        });
  }

  @ReactMethod
  public void sendMessage(final String contactId, final String topicId, final String subject, final String body, final boolean attachHealthSummary, final String attachmentUri, final Promise promise) {
      Log.d(LOG_TAG, "sendMessage");

      final AmwellModule moduleAmwell = this.reactContext.getNativeModule(AmwellModule.class);
      final Consumer currentConsumer = moduleAmwell.getCurrentConsumer();
      if (currentConsumer == null) {
          moduleAmwell.handleError(promise, new Error("No consumer present, please log in"), "UNAUTHORIZED");
          return;
      }

      // The draft is filled before recipient and topic are checked; if either lookup fails the
      // draft is dropped unsent.
      final NewMessageDraft newMessageDraft = secureMessageService.awsdk.getSecureMessageManager().getNewMessageDraft();
      newMessageDraft.setSubject(subject);
      newMessageDraft.setBody(body);
      newMessageDraft.setAttachHealthSummary(attachHealthSummary);

      // Contact and topic ids must come from the caches filled by getContacts and getTopics.
      final SecureMessageContact contact = this._getContact(contactId);
      if (contact == null) {
          moduleAmwell.handleError(promise, new Error("Recipient could not be found"), "sendMessage_getContact");
          return;
      }
      newMessageDraft.setRecipientContact(contact);

      final TopicType topic = this._getTopic(topicId);
      if (topic == null) {
          moduleAmwell.handleError(promise, new Error("Topic could not be found"), "sendMessage_getTopic");
          return;
      }
      newMessageDraft.setTopicType(topic);

      if (attachmentUri != null) {
          try {
              newMessageDraft.setAttachment(this.fileUtils.getUploadAttachment(this.reactContext, MainApplication.getAWSDK(), Uri.parse(attachmentUri), "image/jpeg"));
          } catch (Throwable t) {
              moduleAmwell.handleError(promise, t, "sendMessage_getUploadAttachment");
              return;
          }
      }

      this.secureMessageService.sendMessage(currentConsumer, newMessageDraft).subscribe(response -> {
          if (response.getError() != null) { moduleAmwell.handleError(promise, response.getError()); return; }
          promise.resolve(true);
      }, error -> {
          moduleAmwell.handleError(promise, error, "sendMessage_sendMessage");
      });
  }

  @ReactMethod
  public void getUnreadMessageCount(final Promise promise) {
      Log.d(LOG_TAG, "getUnreadMessageCount");
      final AmwellModule moduleAmwell = this.reactContext.getNativeModule(AmwellModule.class);
      Consumer currentConsumer = moduleAmwell.getCurrentConsumer();
      if (currentConsumer == null) {
          moduleAmwell.handleError(promise, new Error("No consumer present, please log in"), "UNAUTHORIZED");
          return;
      }
      // A one-item page from index 0 is fetched only to read the unread total; the result is never
      // written to inboxMessages, so folder paging is left untouched.
      secureMessageService.getInbox(currentConsumer, 0, 1).subscribe(response -> {
            if (response.getError() != null) { moduleAmwell.handleError(promise, response.getError()); return; }
            // Narrowed to int before being handed to the JS promise.
            final int unread = (int) response.getResult().getUnread();
            promise.resolve(unread);
        }, error -> {
          moduleAmwell.handleError(promise, error, "getUnreadMessageCount");
        });
  }

    // Items are identified towards JS by their identity hash code.
    private SecureMessageContact _getContact(String contactId) {
        SecureMessageContact result = null;
        for (SecureMessageContact contact : this.contacts) {
            // Linear scan comparing the decimal identity hash of each cached contact with the
            // given string; the first match wins and null means none. Identity hashes are not
            // guaranteed unique, in which case the earlier entry is returned.
            if (String.valueOf(System.identityHashCode(contact)).equals(contactId)) {
                result = contact;
                break;
            }
        }
        return result;
    }

    private TopicType _getTopic(String topicId) {
        TopicType result = null;
        // Same identity-hash lookup over the topic cache filled by getTopics.
        for (TopicType topic : this.topics) {
            if (String.valueOf(System.identityHashCode(topic)).equals(topicId)) {
                result = topic;
                break;
            }
        }
        return result;
    }

  private InboxMessage _getInboxMessage(final String inboxMessageId) {
      InboxMessage result = null;
      // Same identity-hash lookup over every inbox page cached since the last index-0 fetch.
      for (InboxMessage message : this.inboxMessages) {
          if (String.valueOf(System.identityHashCode(message)).equals(inboxMessageId)) {
              result = message;
              break;
          }
      }
      return result;
  }

  private SentMessage _getSentMessage(final String sentMessageId) {
      SentMessage result = null;
      // Same identity-hash lookup over the cached sent pages.
      for (SentMessage message : this.sentMessages) {
          if (String.valueOf(System.identityHashCode(message)).equals(sentMessageId)) {
              result = message;
              break;
          }
      }
      return result;
  }

  private MessageDetail _getMessageDetail(final String mailbox, final String messageId, final Consumer currentConsumer) {
      final MailboxMessage message;
      // Only "inbox" picks the inbox cache; every other mailbox value searches sent messages.
      if (mailbox.equals("inbox")) {
          message = this._getInboxMessage(messageId);
      }
      else {
          message = this._getSentMessage(messageId);
      }
      // An unknown id returns null without any request to the service.
      if (message == null) {
          return null;
      }

      // Block until the detail request has either succeeded or failed.
      final AtomicReference<MessageDetail> messageDetailRef = new AtomicReference<>();
      // Zero initial permits make acquire wait until exactly one callback releases; the
      // AtomicReference carries the result from the callback's thread to this one, and on error it
      // stays empty so null is returned.
      Semaphore semaphore = new Semaphore(0);
      this.secureMessageService.getMessageDetail(currentConsumer, message).subscribe(response -> {
          messageDetailRef.set(response.getResult());
          semaphore.release();
      }, error -> {
          semaphore.release();
      });

      try {
          // getMessageDetail must deliver its callbacks on a thread other than the caller's, since
          // the caller is held here until one of them runs.
          semaphore.acquire();
      } catch (InterruptedException e) {
          // An interrupt while waiting returns null, which callers report as message not found.
          return null;
      }

      return messageDetailRef.get();
  }

  /**
   * Shared by both delete entry points, since MailboxMessage covers inbox and sent items; the
   * cached list is not changed, so the deleted object stays findable until its folder is
   * refetched.
   */
  private void _deleteMessage(final Consumer currentConsumer, final MailboxMessage mailboxMessage, final Promise promise) {
      this.secureMessageService.removeMessage(currentConsumer, mailboxMessage).subscribe(response -> {
          if (response.getError() != null) { promise.reject(response.getError().getSDKErrorReason(), response.getError().getMessage()); return; }
          promise.resolve(true);
      }, error -> {
          promise.reject(error);
      });
  }

  @Override
  public String getName() {
    // Matches the @ReactModule annotation, which is the name React Native registers the module
    // under.
    return NAME;
  }
}
