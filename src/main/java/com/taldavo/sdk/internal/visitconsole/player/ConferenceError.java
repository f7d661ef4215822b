/*
 * An error of the conference that the player could not recover from.
 */
package com.taldavo.sdk.internal.visitconsole.player;

public class ConferenceError {

    private final String description;

    public ConferenceError(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
