/*
 * The intake of a visit before it is built: modality, callback number, guests, topic, legal texts.
 */
package com.taldavo.sdk.entity.visit;

import com.taldavo.sdk.entity.VisitModality;
import com.taldavo.sdk.entity.legal.LegalText;
import com.taldavo.sdk.entity.practice.Practice;
import com.taldavo.sdk.exception.FeatureNotEnabledException;

import java.util.List;
import java.util.Set;

public interface VisitContext {

    boolean hasAppointment();

    List<LegalText> getLegalTexts();

    String getProposedCouponCode();

    Practice getPractice();

    void setModality(VisitModality modality);

    void setCallbackNumber(String callbackNumber);

    void setGuestInvitationEmails(Set<String> guestInvitationEmails) throws FeatureNotEnabledException;

    void setOtherTopic(String otherTopic);

    void setShareHealthSummary(boolean shareHealthSummary);
}
