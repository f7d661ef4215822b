/*
 * Thrown by SecureMessageManager.getReplyDraft for a message that takes no reply.
 */
package com.taldavo.sdk.exception;

public class MessageNotReplyableException extends Exception {

    public MessageNotReplyableException() {
        super();
    }

    public MessageNotReplyableException(String message) {
        super(message);
    }
}
