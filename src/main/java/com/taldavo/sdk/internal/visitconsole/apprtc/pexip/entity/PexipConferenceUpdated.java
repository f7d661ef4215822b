/*
 * The "conference_update" event (passed on, not read).
 */
package com.taldavo.sdk.internal.visitconsole.apprtc.pexip.entity;

public class PexipConferenceUpdated {
}
