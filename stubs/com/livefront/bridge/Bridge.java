/*
 * Stand-in for com.livefront.bridge.Bridge (livefront Bridge, not served here). Bridge keeps objects' saved state
 * out of the system's saved-state Bundle, through the handler given to initialize; the app calls only initialize,
 * and nothing here asks the handler for state.
 */
package com.livefront.bridge;

import android.content.Context;

public class Bridge {
  public static void initialize(Context context, SavedStateHandler savedStateHandler) {
  }
}
