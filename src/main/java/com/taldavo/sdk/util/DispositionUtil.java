/*
 * Tests on a visit's disposition string.
 */
package com.taldavo.sdk.util;

public final class DispositionUtil {

    private DispositionUtil() {
    }

    /**
     * Whether a visit with this disposition has already been started on the server: it is in
     * progress, or in the screening that comes before the provider joins.
     */
    public static boolean isInProgress(String disposition) {
        return "InProgress".equals(disposition) || "PreVisitScreening".equals(disposition);
    }
}
