/*
 * Sets the networkService field of an SyviLiaPxSdk instance from a Provider, so the SDK
 * receives its NetworkService without building one itself. The static create and
 * injectNetworkService methods let a component either keep an injector or assign a service it
 * already holds.
 */
package com.syvilia.telehealth.core;

import com.syvilia.telehealth.core.services.NetworkService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SyviLiaPxSdk_MembersInjector implements MembersInjector<SyviLiaPxSdk> {
  private final Provider<NetworkService> networkServiceProvider;

  public SyviLiaPxSdk_MembersInjector(Provider<NetworkService> networkServiceProvider) {
    this.networkServiceProvider = networkServiceProvider;
  }

  public static MembersInjector<SyviLiaPxSdk> create(
      Provider<NetworkService> networkServiceProvider) {
    return new SyviLiaPxSdk_MembersInjector(networkServiceProvider);
  }

  @Override
  public void injectMembers(SyviLiaPxSdk instance) {
    // get is called on every injection, so whether each instance receives a new NetworkService
    // depends on the provider.
    injectNetworkService(instance, networkServiceProvider.get());
  }

  public static void injectNetworkService(SyviLiaPxSdk instance,
      NetworkService networkService) {
    // A plain field assignment, so the field must be reachable from this package.
    instance.networkService = networkService;
  }
}
