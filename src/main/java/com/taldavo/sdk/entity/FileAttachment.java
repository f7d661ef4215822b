/*
 * A downloaded file: a report, document or follow-up attachment.
 */
package com.taldavo.sdk.entity;

public interface FileAttachment {
}
