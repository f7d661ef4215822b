/*
 * The answer to an email recovery request.
 */
package com.taldavo.sdk.entity.consumer;

public interface RecoverEmailResponse {
}
