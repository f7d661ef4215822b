/*
 * A secure message being written. Made by SecureMessageManager: as a reply (getReplyDraft), it
 * keeps the message it answers, whose "reply" link it is sent to; as NewMessageDraftImpl, a new
 * message to a contact. Its exposed fields are the JSON the server gets; the attachment's content
 * goes as "attachment" ({name, type, data in base64}), filled in when the draft is sent.
 */
package com.taldavo.sdk.internal.entity.securemessage.detail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.taldavo.sdk.entity.UploadAttachment;
import com.taldavo.sdk.entity.securemessage.detail.MessageDraft;

public class MessageDraftImpl implements MessageDraft {

    /** An attachment as the server gets it. */
    public static class AttachmentContent {
        @Expose
        @SerializedName("name")
        private final String name;

        @Expose
        @SerializedName("type")
        private final String type;

        @Expose
        @SerializedName("data")
        private final String data;

        public AttachmentContent(String name, String type, String data) {
            this.name = name;
            this.type = type;
            this.data = data;
        }
    }

    private final MessageDetailImpl repliedMessage;

    @Expose
    @SerializedName("subject")
    private String subject;

    @Expose
    @SerializedName("body")
    private String body;

    @Expose
    @SerializedName("attachHealthSummary")
    private boolean attachHealthSummary;

    @Expose
    @SerializedName("attachment")
    private AttachmentContent attachmentContent;

    private UploadAttachment attachment;

    public MessageDraftImpl(MessageDetailImpl repliedMessage) {
        this.repliedMessage = repliedMessage;
    }

    /** The message this draft answers; null for a new message. */
    public MessageDetailImpl getRepliedMessage() {
        return repliedMessage;
    }

    public String getSubject() {
        return subject;
    }

    @Override
    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getBody() {
        return body;
    }

    @Override
    public void setBody(String body) {
        this.body = body;
    }

    @Override
    public void setAttachHealthSummary(boolean attachHealthSummary) {
        this.attachHealthSummary = attachHealthSummary;
    }

    public UploadAttachment getAttachment() {
        return attachment;
    }

    @Override
    public void setAttachment(UploadAttachment attachment) {
        this.attachment = attachment;
    }

    public void setAttachmentContent(AttachmentContent attachmentContent) {
        this.attachmentContent = attachmentContent;
    }
}
