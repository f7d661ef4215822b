/*
 * A file to upload: a health document or a message attachment.
 */
package com.taldavo.sdk.entity;

public interface UploadAttachment {
}
