/*
 * Stand-in for Icepick (frankiesardo/icepick, not served here): saves and restores the fields an object marks for
 * saving, through the helpers that Icepick's annotation processor writes. No class here has such a helper, so there
 * is nothing to save or restore.
 */
package icepick;

import android.os.Bundle;

public final class Icepick {
  private Icepick() {
  }

  public static <T> void saveInstanceState(T target, Bundle state) {
  }

  public static <T> void restoreInstanceState(T target, Bundle state) {
  }
}
