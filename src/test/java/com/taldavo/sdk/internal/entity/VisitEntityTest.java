package com.taldavo.sdk.internal.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Parcel;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.taldavo.sdk.exception.FeatureNotEnabledException;
import com.taldavo.sdk.internal.entity.visit.VisitConsumer;
import com.taldavo.sdk.internal.entity.visit.VisitContextImpl;
import com.taldavo.sdk.internal.entity.visit.VisitCostImpl;
import com.taldavo.sdk.internal.entity.visit.VisitImpl;
import com.taldavo.sdk.internal.entity.wrapper.VisitContextWrapper;
import com.taldavo.sdk.internal.entity.wrapper.VisitWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * The visit entities as the SDK reads them from its server's JSON and carries them between polls.
 */
@RunWith(RobolectricTestRunner.class)
public class VisitEntityTest {

    private static final Gson GSON = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    private static final String VISIT = "{\"visit\": {\"id\": {\"encryptedId\": \"v-1\"}, \"href\": \"http://h/visits/v-1\","
            + "\"disposition\": \"PreVisitScreening\", \"patientsAheadOfYou\": 2,"
            + "\"consumer\": {\"id\": {\"encryptedId\": \"c-1\"}, \"firstName\": \"Ann\","
            + "  \"links\": [{\"name\": \"matchmaker\", \"url\": \"http://h/mm\"}]},"
            + "\"assignedProvider\": {\"id\": {\"encryptedId\": \"p-1\"}, \"firstName\": \"Jo\", \"lastName\": \"Doc\"},"
            + "\"modality\": {\"modalityType\": \"VIDEO\"},"
            + "\"links\": [{\"name\": \"startVisit\", \"url\": \"http://h/visits/v-1/start\"}]},"
            + "\"links\": []}";

    @Test
    public void polledVisitKeepsTheSdkStateOfThePreviousCopy() {
        VisitImpl first = GSON.fromJson(VISIT, VisitWrapper.class).getPayload();
        VisitCostImpl cost = GSON.fromJson("{\"calculationStatus\": \"FINISHED\"}", VisitCostImpl.class);
        first.updateVisitCost(cost);
        first.setTransferMode("ASK_ME_TRANSFER");

        VisitImpl next = GSON.fromJson(VISIT, VisitWrapper.class).getPayload();
        next.preserveFrom(first);

        assertEquals("http://h/visits/v-1", next.getHref());
        assertEquals("http://h/visits/v-1/start", next.getLink("startVisit").getUrl());
        assertEquals("v-1", next.getEntityId().getEncryptedId());
        assertEquals(Integer.valueOf(2), next.getPatientsAheadOfYou());
        assertEquals("Jo Doc", next.getAssignedProvider().getFullName());
        assertEquals("VIDEO", next.getModality().getModalityType());
        assertEquals(cost, next.getVisitCost());
        assertEquals("ASK_ME_TRANSFER", next.getTransferMode());
        assertEquals(first.getAssignedProvider(), next.getAssignedProvider());
        assertFalse(next.isResolved());

        VisitConsumer consumer = next.getVisitConsumer();
        assertEquals("http://h/mm", consumer.getLink("matchmaker").getUrl());
        assertEquals("c-1", consumer.getEntityId().getEncryptedId());
    }

    @Test
    public void visitSurvivesAParcel() {
        VisitImpl visit = GSON.fromJson(VISIT, VisitWrapper.class).getPayload();
        Parcel parcel = Parcel.obtain();
        visit.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        VisitImpl copy = VisitImpl.CREATOR.createFromParcel(parcel);
        assertEquals(visit, copy);
        assertEquals("PreVisitScreening", copy.getDisposition());
        assertEquals("http://h/visits/v-1/start", copy.getLink("startVisit").getUrl());
    }

    @Test
    public void contextFillsTheVisitRequestAndGuardsGuestInvites() throws Exception {
        VisitContextImpl context = GSON.fromJson("{\"visitConfigurations\": {"
                + "\"provider\": {\"id\": {\"encryptedId\": \"p-1\"}},"
                + "\"legalTexts\": [{\"id\": {\"encryptedId\": \"npp\"}, \"title\": \"Privacy\", \"required\": true}]}}",
                VisitContextWrapper.class).getPayload();
        VisitImpl visit = GSON.fromJson(VISIT, VisitWrapper.class).getPayload();
        context.setVisitConsumer(new VisitConsumer(visit.getConsumer()));
        context.setCallbackNumber("2125550100");

        try {
            context.setGuestInvitationEmails(Collections.singleton("g@example.com"));
            fail("guest invites need multiple video participants");
        } catch (FeatureNotEnabledException expected) {
            assertNull(context.getVisitRequest().getGuestInvitationEmails());
        }
        context.setMultipleVideoParticipantsEnabled(true);
        context.setGuestInvitationEmails(Collections.singleton("g@example.com"));
        context.getLegalTexts().get(0).setAccepted(true);

        assertFalse(context.hasAppointment());
        assertEquals("c-1", context.getVisitRequest().getConsumerId());
        assertEquals("p-1", context.getVisitRequest().getProviderId());
        assertEquals("2125550100", context.getVisitRequest().getCallbackNumber());
        assertEquals(Collections.singletonList("npp"), context.getVisitRequest().getAcceptedLegalTextIds());
        assertTrue(GSON.toJson(context.getVisitRequest()).contains("\"guestInvitationEmails\":[\"g@example.com\"]"));
    }
}
