/*
 * A file to upload: its name, its MIME type and its content, read once when it is sent.
 */
package com.taldavo.sdk.internal.entity;

import com.taldavo.sdk.entity.UploadAttachment;

import java.io.IOException;
import java.io.InputStream;

public class UploadAttachmentImpl implements UploadAttachment {

    private final String name;
    private final String type;
    private final InputStream content;

    public UploadAttachmentImpl(String name, String type, InputStream content) {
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

    /** The whole content; the stream is closed afterwards. */
    public byte[] readBytes() throws IOException {
        try (InputStream in = content) {
            return in.readAllBytes();
        }
    }
}
