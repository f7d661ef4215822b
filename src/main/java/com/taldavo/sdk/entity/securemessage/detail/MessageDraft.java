/*
 * A reply being written to a secure message.
 */
package com.taldavo.sdk.entity.securemessage.detail;

import com.taldavo.sdk.entity.UploadAttachment;

public interface MessageDraft {

    void setSubject(String subject);

    void setBody(String body);

    void setAttachHealthSummary(boolean attachHealthSummary);

    void setAttachment(UploadAttachment attachment);
}
