/*
 * Wraps SampleMvvmModule.provideConsumerService as a Dagger Factory. get() routes through the
 * static helper, which calls the module and refuses a null result.
 */
package com.telterel.mobile.amwell.dagger;

import com.telterel.mobile.amwell.rx.service.ConsumerService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SampleMvvmModule_ProvideConsumerServiceFactory
    implements Factory<ConsumerService> {
  private final SampleMvvmModule module;

  public SampleMvvmModule_ProvideConsumerServiceFactory(SampleMvvmModule module) {
    this.module = module;
  }

  @Override
  public ConsumerService get() {
    // Every call runs the module provider again, and that provider constructs a new
    // ConsumerService around the SDK.
    return provideConsumerService(module);
  }

  public static SampleMvvmModule_ProvideConsumerServiceFactory create(SampleMvvmModule module) {
    return new SampleMvvmModule_ProvideConsumerServiceFactory(module);
  }

  /**
   * A null from the module is turned into a NullPointerException carrying the message below.
   */
  public static ConsumerService provideConsumerService(SampleMvvmModule instance) {
    return Preconditions.checkNotNull(
        instance.provideConsumerService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
