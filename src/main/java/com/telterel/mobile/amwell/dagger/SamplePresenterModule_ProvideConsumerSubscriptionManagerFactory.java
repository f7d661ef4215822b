/*
 * Supplies the ConsumerSubscriptionManager binding: get() forwards to the static helper, which
 * asks the module for the SDK's subscription manager and throws NullPointerException on null. The
 * factory holds only the module and keeps no cached value.
 */
package com.telterel.mobile.amwell.dagger;

import com.taldavo.sdk.manager.ConsumerSubscriptionManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SamplePresenterModule_ProvideConsumerSubscriptionManagerFactory implements Factory<ConsumerSubscriptionManager> {
  private final SamplePresenterModule module;

  public SamplePresenterModule_ProvideConsumerSubscriptionManagerFactory(
      SamplePresenterModule module) {
    this.module = module;
  }

  @Override
  public ConsumerSubscriptionManager get() {
    return provideConsumerSubscriptionManager(module);
  }

  public static SamplePresenterModule_ProvideConsumerSubscriptionManagerFactory create(
      SamplePresenterModule module) {
    return new SamplePresenterModule_ProvideConsumerSubscriptionManagerFactory(module);
  }

  public static ConsumerSubscriptionManager provideConsumerSubscriptionManager(
      SamplePresenterModule instance) {
    // A null from getConsumerSubscriptionManager() fails here; a null SDK fails earlier, inside
    // the module method.
    return Preconditions.checkNotNull(instance.provideConsumerSubscriptionManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
