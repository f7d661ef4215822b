/*
 * Builds a NetworkService by asking a Provider for a TeleHealthApi and passing it to the module's
 * provideNetworkService. The static proxy method lets a caller that already has a TeleHealthApi,
 * such as DaggerApiComponent, skip the provider.
 */
package com.syvilia.telehealth.core.di;

import com.syvilia.telehealth.core.api.TeleHealthApi;
import com.syvilia.telehealth.core.services.NetworkService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApiModule_ProvideNetworkServiceFactory implements Factory<NetworkService> {
  private final ApiModule module;

  private final Provider<TeleHealthApi> teleHealthApiProvider;

  public ApiModule_ProvideNetworkServiceFactory(ApiModule module,
      Provider<TeleHealthApi> teleHealthApiProvider) {
    this.module = module;
    this.teleHealthApiProvider = teleHealthApiProvider;
  }

  @Override
  public NetworkService get() {
    // The TeleHealthApi is fetched from its provider on every get, before the module is called.
    return proxyProvideNetworkService(module, teleHealthApiProvider.get());
  }

  public static ApiModule_ProvideNetworkServiceFactory create(ApiModule module,
      Provider<TeleHealthApi> teleHealthApiProvider) {
    return new ApiModule_ProvideNetworkServiceFactory(module, teleHealthApiProvider);
  }

  public static NetworkService proxyProvideNetworkService(ApiModule instance,
      TeleHealthApi teleHealthApi) {
    // A null from the module fails here with a NullPointerException, so it never reaches the
    // injected field.
    return Preconditions.checkNotNull(instance.provideNetworkService(teleHealthApi), "Cannot return null from a non-@Nullable @Provides method");
  }
}
