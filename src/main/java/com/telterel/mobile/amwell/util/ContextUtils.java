/*
 * Context helpers shared through the Dagger components; nothing in the app asks them for anything
 * yet beyond being provided.
 */
package com.telterel.mobile.amwell.util;

/**
 * Context related helpers.
 */
public class ContextUtils {
}
