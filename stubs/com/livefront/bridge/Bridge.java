/*
 * Stand-in for com.livefront.bridge.Bridge (livefront Bridge, not served here). Bridge keeps objects' saved state
 * out of the system's saved-state Bundle, through the handler given to initialize; the app calls only initialize,
 * which keeps the application context and the handler.
 */
package com.livefront.bridge;

import android.content.Context;

public class Bridge {
  private static Context context;
  private static SavedStateHandler handler;

  public static void initialize(Context context, SavedStateHandler savedStateHandler) {
    Bridge.context = context.getApplicationContext();
    Bridge.handler = savedStateHandler;
  }
}
