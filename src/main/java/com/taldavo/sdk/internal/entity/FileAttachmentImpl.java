/*
 * A downloaded file (a visit report, a health document, a follow-up's attachment): its name, its
 * MIME type and its content. A file to upload builds on it.
 */
package com.taldavo.sdk.internal.entity;

import com.taldavo.sdk.entity.FileAttachment;

public class FileAttachmentImpl implements FileAttachment {

    private final String name;
    private final String type;
    private final byte[] content;

    public FileAttachmentImpl(String name, String type, byte[] content) {
        this.name = name;
        this.type = type;
        this.content = content;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public byte[] getContent() {
        return content;
    }
}
