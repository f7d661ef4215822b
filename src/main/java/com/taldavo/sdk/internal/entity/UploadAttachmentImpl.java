/*
 * A file to upload: a file attachment (name and MIME type) whose content is a stream, read once when it is sent.
 */
package com.taldavo.sdk.internal.entity;

import com.taldavo.sdk.entity.UploadAttachment;

import java.io.IOException;
import java.io.InputStream;

public class UploadAttachmentImpl extends FileAttachmentImpl implements UploadAttachment {

    private final InputStream stream;

    public UploadAttachmentImpl(String name, String type, InputStream content) {
        super(name, type, null);
        this.stream = content;
    }

    /** The whole content; the stream is closed afterwards. */
    public byte[] readBytes() throws IOException {
        try (InputStream in = stream) {
            return in.readAllBytes();
        }
    }
}
