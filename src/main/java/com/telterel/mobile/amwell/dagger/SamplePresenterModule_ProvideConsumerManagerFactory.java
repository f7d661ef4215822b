/*
 * Supplies the ConsumerManager binding: get() forwards to the static helper, which asks the module
 * for the SDK's consumer manager and rejects a null result with NullPointerException. No instance
 * is cached here.
 */
package com.telterel.mobile.amwell.dagger;

import com.taldavo.sdk.manager.ConsumerManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SamplePresenterModule_ProvideConsumerManagerFactory implements Factory<ConsumerManager> {
  private final SamplePresenterModule module;

  public SamplePresenterModule_ProvideConsumerManagerFactory(SamplePresenterModule module) {
    this.module = module;
  }

  @Override
  public ConsumerManager get() {
    return provideConsumerManager(module);
  }

  public static SamplePresenterModule_ProvideConsumerManagerFactory create(
      SamplePresenterModule module) {
    return new SamplePresenterModule_ProvideConsumerManagerFactory(module);
  }

  public static ConsumerManager provideConsumerManager(SamplePresenterModule instance) {
    // A null from getConsumerManager() fails here; a null SDK fails earlier, inside the module
    // method.
    return Preconditions.checkNotNull(instance.provideConsumerManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
