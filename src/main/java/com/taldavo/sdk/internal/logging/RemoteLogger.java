/*
 * Sends a line of the video visit's log to the SDK's server (set on the conference player and its
 * conference client).
 */
package com.taldavo.sdk.internal.logging;

public interface RemoteLogger {
    void log(String message);
}
