/*
 * Supplies the DevicePairingService binding: get() forwards to the static helper, which calls the
 * module method and rejects a null result. The factory keeps only the module reference, so one
 * shared instance relies on the @Singleton scope.
 */
package com.telterel.mobile.amwell.dagger;

import com.telterel.mobile.amwell.rx.service.DevicePairingService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SamplePresenterModule_ProvideDevicePairingServiceFactory implements Factory<DevicePairingService> {
  private final SamplePresenterModule module;

  public SamplePresenterModule_ProvideDevicePairingServiceFactory(SamplePresenterModule module) {
    this.module = module;
  }

  @Override
  public DevicePairingService get() {
    return provideDevicePairingService(module);
  }

  public static SamplePresenterModule_ProvideDevicePairingServiceFactory create(
      SamplePresenterModule module) {
    return new SamplePresenterModule_ProvideDevicePairingServiceFactory(module);
  }

  public static DevicePairingService provideDevicePairingService(SamplePresenterModule instance) {
    // The module builds the service with new, so the null check cannot trip here.
    return Preconditions.checkNotNull(instance.provideDevicePairingService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
