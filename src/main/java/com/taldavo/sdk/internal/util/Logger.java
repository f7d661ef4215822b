/*
 * The SDK's static log calls: (tag, message) lines go under the DEFAULT category, (category, tag,
 * message) lines under theirs ("VISIT", "VIDEO"...). All go through the SDK's default logger,
 * which filters them by priority and category.
 */
package com.taldavo.sdk.internal.util;

import android.util.Log;

import com.taldavo.sdk.internal.logging.DefaultAWSDKLogger;

public final class Logger {

    /**
     * Every method below writes through this one instance, so any priority or category filter set
     * on it applies to all of these calls.
     */
    private static final DefaultAWSDKLogger LOGGER = new DefaultAWSDKLogger();

    /**
     * Only the static methods are meant to be used, so no instance can be made.
     */
    private Logger() {
    }

    /** The logger behind these calls, which AWSDK.getDefaultLogger hands out. */
    public static DefaultAWSDKLogger getLogger() {
        return LOGGER;
    }

    /**
     * Each public method funnels here; only the overloads that take a Throwable pass a non-null t.
     */
    private static void out(int priority, String category, String tag, String message, Throwable t) {
        LOGGER.log(priority, category, tag, message, t);
    }

    /**
     * Same INFO priority and DEFAULT category as info(tag, message), so the two produce identical
     * lines.
     */
    public static void notice(String tag, String message) {
        out(Log.INFO, DefaultAWSDKLogger.DEFAULT_CATEGORY, tag, message, null);
    }

    public static void verbose(String tag, String message) {
        out(Log.VERBOSE, DefaultAWSDKLogger.DEFAULT_CATEGORY, tag, message, null);
    }

    public static void debug(String tag, String message) {
        out(Log.DEBUG, DefaultAWSDKLogger.DEFAULT_CATEGORY, tag, message, null);
    }

    public static void info(String tag, String message) {
        out(Log.INFO, DefaultAWSDKLogger.DEFAULT_CATEGORY, tag, message, null);
    }

    public static void warn(String tag, String message) {
        out(Log.WARN, DefaultAWSDKLogger.DEFAULT_CATEGORY, tag, message, null);
    }

    public static void error(String tag, String message) {
        out(Log.ERROR, DefaultAWSDKLogger.DEFAULT_CATEGORY, tag, message, null);
    }

    /**
     * With three strings the first is the category, not the tag: debug("VISIT", "Tag", "msg") logs
     * under VISIT, while debug("Tag", "msg") logs under DEFAULT.
     */
    public static void debug(String category, String tag, String message) {
        out(Log.DEBUG, category, tag, message, null);
    }

    public static void info(String category, String tag, String message) {
        out(Log.INFO, category, tag, message, null);
    }

    public static void warn(String category, String tag, String message) {
        out(Log.WARN, category, tag, message, null);
    }

    public static void error(String category, String tag, String message) {
        out(Log.ERROR, category, tag, message, null);
    }

    /**
     * Writes at VERBOSE priority under the given category.
     */
    public static void log(String category, String tag, String message) {
        out(Log.VERBOSE, category, tag, message, null);
    }

    /**
     * A literal null as the third argument matches both the String and the Throwable overloads and
     * will not compile without a cast.
     */
    public static void debug(String category, String tag, String message, Throwable t) {
        out(Log.DEBUG, category, tag, message, t);
    }

    public static void error(String category, String tag, String message, Throwable t) {
        out(Log.ERROR, category, tag, message, t);
    }

    /**
     * The category doubles as the tag, so debug("VIDEO", "msg", t) logs with category and tag both
     * "VIDEO".
     */
    public static void debug(String category, String message, Throwable t) {
        out(Log.DEBUG, category, category, message, t);
    }
}
