/*
 * The SDK's logger: a priority threshold, the categories written, and debug logging.
 */
package com.taldavo.sdk.logging;

import androidx.annotation.NonNull;

public interface AWSDKLogger {

    void setPriority(int priority);

    void setLogCategories(@NonNull String[] logCategories);

    void d(@NonNull String tag, @NonNull String message);
}
