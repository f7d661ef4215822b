/*
 * Supplies the SharedPreferences binding: get() forwards to the static helper, which calls the
 * module method for the application's default preferences and rejects null. No instance is cached
 * here.
 */
package com.telterel.mobile.amwell.dagger;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SamplePresenterModule_ProvideSharedPreferencesFactory implements Factory<SharedPreferences> {
  private final SamplePresenterModule module;

  public SamplePresenterModule_ProvideSharedPreferencesFactory(SamplePresenterModule module) {
    this.module = module;
  }

  @Override
  public SharedPreferences get() {
    return provideSharedPreferences(module);
  }

  public static SamplePresenterModule_ProvideSharedPreferencesFactory create(
      SamplePresenterModule module) {
    return new SamplePresenterModule_ProvideSharedPreferencesFactory(module);
  }

  public static SharedPreferences provideSharedPreferences(SamplePresenterModule instance) {
    // The message names the module method contract: a provider without @Nullable must never yield
    // null, so a null result throws.
    return Preconditions.checkNotNull(instance.provideSharedPreferences(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
