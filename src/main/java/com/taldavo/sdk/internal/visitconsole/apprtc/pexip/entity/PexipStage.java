/*
 * An entry of the "stage" event (passed on, not read).
 */
package com.taldavo.sdk.internal.visitconsole.apprtc.pexip.entity;

public class PexipStage {
}
