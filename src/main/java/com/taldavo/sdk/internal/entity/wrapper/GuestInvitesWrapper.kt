/*
 * Reads the "videoInvitations" array into GuestInvite objects.
 */
package com.taldavo.sdk.internal.entity.wrapper

import com.taldavo.sdk.internal.entity.visit.GuestInvite
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A wrapper for responses that contain a list of guest video invitations
 */
internal class GuestInvitesWrapper : RestResponseWrapper<List<GuestInvite>?>() {

    /**
     * The field is declared as ArrayList, so Gson builds that concrete list and payload can narrow
     * List to ArrayList. It is null when the key is absent.
     */
    @SerializedName("videoInvitations") @Expose private val guestInvites: ArrayList<GuestInvite>? = null

    override fun getPayload(): ArrayList<GuestInvite>?
        = guestInvites
}
