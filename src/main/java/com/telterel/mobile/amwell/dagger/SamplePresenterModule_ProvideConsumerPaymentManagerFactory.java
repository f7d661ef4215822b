/*
 * Supplies the ConsumerPaymentManager binding: get() forwards to the static helper, which calls
 * the module method and null-checks what it returns. The factory keeps no instance of its own, so
 * single-instance reuse depends on the component's @Singleton handling.
 */
package com.telterel.mobile.amwell.dagger;

import com.taldavo.sdk.manager.ConsumerPaymentManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SamplePresenterModule_ProvideConsumerPaymentManagerFactory implements Factory<ConsumerPaymentManager> {
  private final SamplePresenterModule module;

  public SamplePresenterModule_ProvideConsumerPaymentManagerFactory(
      SamplePresenterModule module) {
    this.module = module;
  }

  @Override
  public ConsumerPaymentManager get() {
    return provideConsumerPaymentManager(module);
  }

  public static SamplePresenterModule_ProvideConsumerPaymentManagerFactory create(
      SamplePresenterModule module) {
    return new SamplePresenterModule_ProvideConsumerPaymentManagerFactory(module);
  }

  public static ConsumerPaymentManager provideConsumerPaymentManager(
      SamplePresenterModule instance) {
    // A null from getConsumerPaymentManager() fails here; a null SDK fails earlier, inside the
    // module method.
    return Preconditions.checkNotNull(instance.provideConsumerPaymentManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
