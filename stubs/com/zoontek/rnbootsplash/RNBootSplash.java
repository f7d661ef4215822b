/*
 * Stand-in for com.zoontek.rnbootsplash.RNBootSplash (react-native-bootsplash, not served here): init puts the boot
 * theme on the activity before its content is created. The splash itself would stay until JavaScript hides it;
 * no JavaScript runs here, so none is shown.
 */
package com.zoontek.rnbootsplash;

import android.app.Activity;

public class RNBootSplash {
  public static void init(Activity activity, int themeResId) {
    activity.setTheme(themeResId);
  }
}
