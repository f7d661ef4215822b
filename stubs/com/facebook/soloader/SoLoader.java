/*
 * Stand-in for com.facebook.soloader.SoLoader (the served soloader 0.10.5 fails in init under Robolectric: the JVM
 * application has no native library directory). init records, once, where native libraries would be looked up.
 */
package com.facebook.soloader;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SoLoader {
  private static final List<String> soSources = new ArrayList<>();
  private static boolean initialized;

  public static synchronized void init(Context context, boolean nativeExopackage) {
    if (initialized) {
      return;
    }
    String dir = context.getApplicationInfo().nativeLibraryDir;
    if (dir != null) {
      soSources.add(dir);
    }
    initialized = true;
  }
}
