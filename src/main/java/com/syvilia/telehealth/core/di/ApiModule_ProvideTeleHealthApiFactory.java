/*
 * Obtains a TeleHealthApi from the module's provideTeleHealthApi and rejects null; get and the
 * static proxy do the same work, the latter without needing a factory instance.
 */
package com.syvilia.telehealth.core.di;

import com.syvilia.telehealth.core.api.TeleHealthApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApiModule_ProvideTeleHealthApiFactory implements Factory<TeleHealthApi> {
  private final ApiModule module;

  public ApiModule_ProvideTeleHealthApiFactory(ApiModule module) {
    this.module = module;
  }

  @Override
  public TeleHealthApi get() {
    return proxyProvideTeleHealthApi(module);
  }

  public static ApiModule_ProvideTeleHealthApiFactory create(ApiModule module) {
    return new ApiModule_ProvideTeleHealthApiFactory(module);
  }

  public static TeleHealthApi proxyProvideTeleHealthApi(ApiModule instance) {
    // The module method runs on every call, so any reuse of one TeleHealthApi must happen inside
    // the module.
    return Preconditions.checkNotNull(instance.provideTeleHealthApi(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
