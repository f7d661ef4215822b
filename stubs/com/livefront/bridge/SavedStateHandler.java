/*
 * Stand-in for com.livefront.bridge.SavedStateHandler (livefront Bridge, not served here): saves an object's state
 * into a Bundle and restores it.
 */
package com.livefront.bridge;

import android.os.Bundle;

public interface SavedStateHandler {
  void saveInstanceState(Object target, Bundle state);

  void restoreInstanceState(Object target, Bundle state);
}
