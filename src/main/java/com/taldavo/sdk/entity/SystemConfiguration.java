/*
 * The server's configuration, as fetched at initialisation.
 */
package com.taldavo.sdk.entity;

public interface SystemConfiguration {

    boolean isMultipleVideoParticipantsEnabled();

    boolean isConsumerAddressRequired();

    boolean isMultiCountry();

    int getMaxVideoInvites();
}
