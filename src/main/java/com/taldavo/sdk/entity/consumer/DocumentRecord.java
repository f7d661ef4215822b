/*
 * A document in the consumer's health record.
 */
package com.taldavo.sdk.entity.consumer;

public interface DocumentRecord {
}
