/*
 * Supplies NetworkService instances to Dagger by pulling a TeleHealthApi from the stored provider
 * each time one is built. The static helpers build the factory, or a service, directly.
 */
package com.syvilia.telehealth.core.services;

import com.syvilia.telehealth.core.api.TeleHealthApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NetworkService_Factory implements Factory<NetworkService> {
  private final Provider<TeleHealthApi> teleHealthApiProvider;

  public NetworkService_Factory(Provider<TeleHealthApi> teleHealthApiProvider) {
    this.teleHealthApiProvider = teleHealthApiProvider;
  }

  @Override
  public NetworkService get() {
    // Nothing here caches: every call queries the provider again and returns a new service.
    return new NetworkService(teleHealthApiProvider.get());
  }

  public static NetworkService_Factory create(Provider<TeleHealthApi> teleHealthApiProvider) {
    return new NetworkService_Factory(teleHealthApiProvider);
  }

  public static NetworkService newNetworkService(TeleHealthApi teleHealthApi) {
    return new NetworkService(teleHealthApi);
  }
}
