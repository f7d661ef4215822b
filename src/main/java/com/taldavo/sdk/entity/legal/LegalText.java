/*
 * A legal text (disclaimer, notice of privacy practices) the consumer may have to accept.
 */
package com.taldavo.sdk.entity.legal;

public interface LegalText {

    void setAccepted(boolean accepted);
}
