/*
 * The SDK's logger (AWSDK.getDefaultLogger): writes to the Android log the lines whose priority is
 * at least the one set and whose category is among those set (all categories until some are set).
 */
package com.taldavo.sdk.internal.logging;

import android.util.Log;

import com.taldavo.sdk.logging.AWSDKLogger;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class DefaultAWSDKLogger implements AWSDKLogger {

    public static final String DEFAULT_CATEGORY = "DEFAULT";

    private volatile int priority = Log.INFO;
    private volatile Set<String> categories = Collections.emptySet();

    @Override
    public void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public void setLogCategories(String[] categories) {
        this.categories = categories == null ? Collections.<String>emptySet() : new HashSet<>(Arrays.asList(categories));
    }

    @Override
    public void d(String tag, String message) {
        log(Log.DEBUG, DEFAULT_CATEGORY, tag, message, null);
    }

    public boolean isLoggable(int priority, String category) {
        return priority >= this.priority && (categories.isEmpty() || categories.contains(category));
    }

    public void log(int priority, String category, String tag, String message, Throwable t) {
        if (!isLoggable(priority, category)) {
            return;
        }
        String text = t == null ? String.valueOf(message) : message + "\n" + Log.getStackTraceString(t);
        Log.println(priority, tag == null ? "AWSDK" : tag, text);
    }
}
