/*
 * Supplies the ConsumerService binding: get() forwards to the static helper, which calls the
 * module method and rejects null. The factory itself builds a new service on each get(); the
 * @Singleton scope keeps it to one.
 */
package com.telterel.mobile.amwell.dagger;

import com.telterel.mobile.amwell.rx.service.ConsumerService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SamplePresenterModule_ProvideConsumerServiceFactory implements Factory<ConsumerService> {
  private final SamplePresenterModule module;

  public SamplePresenterModule_ProvideConsumerServiceFactory(SamplePresenterModule module) {
    this.module = module;
  }

  @Override
  public ConsumerService get() {
    return provideConsumerService(module);
  }

  public static SamplePresenterModule_ProvideConsumerServiceFactory create(
      SamplePresenterModule module) {
    return new SamplePresenterModule_ProvideConsumerServiceFactory(module);
  }

  public static ConsumerService provideConsumerService(SamplePresenterModule instance) {
    // The module uses new to build this service, so the null check always passes.
    return Preconditions.checkNotNull(instance.provideConsumerService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
