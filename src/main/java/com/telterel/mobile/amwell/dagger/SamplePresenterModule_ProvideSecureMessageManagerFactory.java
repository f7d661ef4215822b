/*
 * Supplies the SecureMessageManager binding: get() forwards to the static helper, which asks the
 * module for the SDK's secure message manager and throws on null. The factory caches nothing
 * between calls.
 */
package com.telterel.mobile.amwell.dagger;

import com.taldavo.sdk.manager.SecureMessageManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SamplePresenterModule_ProvideSecureMessageManagerFactory implements Factory<SecureMessageManager> {
  private final SamplePresenterModule module;

  public SamplePresenterModule_ProvideSecureMessageManagerFactory(SamplePresenterModule module) {
    this.module = module;
  }

  @Override
  public SecureMessageManager get() {
    return provideSecureMessageManager(module);
  }

  public static SamplePresenterModule_ProvideSecureMessageManagerFactory create(
      SamplePresenterModule module) {
    return new SamplePresenterModule_ProvideSecureMessageManagerFactory(module);
  }

  public static SecureMessageManager provideSecureMessageManager(SamplePresenterModule instance) {
    // A null from getSecureMessageManager() fails here; a null SDK fails earlier, inside the
    // module method.
    return Preconditions.checkNotNull(instance.provideSecureMessageManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
