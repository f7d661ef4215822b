/*
 * Keeps the SDK's preferred locale together with the application's resources, for the screens
 * that format text in that locale.
 */
package com.telterel.mobile.amwell.util;

import android.content.res.Resources;

import java.util.Locale;

/**
 * Locale helpers.
 */
public class LocaleUtils {

    private final Locale preferredLocale;
    private final Resources resources;

    public LocaleUtils(final Locale preferredLocale, final Resources resources) {
        this.preferredLocale = preferredLocale;
        this.resources = resources;
    }
}
