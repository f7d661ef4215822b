/*
 * Wraps SampleMvvmModule.provideConsumerManager as a Dagger Factory. get() forwards to the static
 * helper, which asks the module for the SDK's ConsumerManager and fails fast on null.
 */
package com.telterel.mobile.amwell.dagger;

import com.taldavo.sdk.manager.ConsumerManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SampleMvvmModule_ProvideConsumerManagerFactory
    implements Factory<ConsumerManager> {
  private final SampleMvvmModule module;

  public SampleMvvmModule_ProvideConsumerManagerFactory(SampleMvvmModule module) {
    this.module = module;
  }

  @Override
  public ConsumerManager get() {
    // No caching happens here: every call re-reads the manager from the SDK through the module.
    return provideConsumerManager(module);
  }

  public static SampleMvvmModule_ProvideConsumerManagerFactory create(SampleMvvmModule module) {
    return new SampleMvvmModule_ProvideConsumerManagerFactory(module);
  }

  /**
   * Throws a NullPointerException with the message below if the SDK yields no ConsumerManager.
   */
  public static ConsumerManager provideConsumerManager(SampleMvvmModule instance) {
    return Preconditions.checkNotNull(
        instance.provideConsumerManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
