/*
 * Connects an ApiModule to SyviLiaPxSdk: the Builder takes a module or creates one, and
 * inject sets the SDK's networkService. Each injection builds a new TeleHealthApi and
 * NetworkService by calling the module's provide methods directly, and nothing is cached between
 * calls. The NetworkService overload of inject does nothing.
 */
package com.syvilia.telehealth.core.di;

import com.syvilia.telehealth.core.SyviLiaPxSdk;
import com.syvilia.telehealth.core.SyviLiaPxSdk_MembersInjector;
import com.syvilia.telehealth.core.services.NetworkService;

import dagger.internal.Preconditions;

public final class DaggerApiComponent implements ApiComponent {
  private final ApiModule apiModule;

  private DaggerApiComponent(ApiModule apiModuleParam) {
    this.apiModule = apiModuleParam;
  }

  public static Builder builder() {
    return new Builder();
  }

  public static ApiComponent create() {
    return new Builder().build();
  }

  private NetworkService getNetworkService() {
    // The TeleHealthApi is made first and passed in, because provideNetworkService needs it as its
    // argument.
    return ApiModule_ProvideNetworkServiceFactory.proxyProvideNetworkService(apiModule, ApiModule_ProvideTeleHealthApiFactory.proxyProvideTeleHealthApi(apiModule));
  }

  @Override
  public void inject(SyviLiaPxSdk syviLiaPxSdk) {
    injectSyviLiaPxSdk(syviLiaPxSdk);
  }

  @Override
  public void inject(NetworkService networkService) {
    // This component injects nothing.
  }

  private SyviLiaPxSdk injectSyviLiaPxSdk(SyviLiaPxSdk instance) {
    SyviLiaPxSdk_MembersInjector.injectNetworkService(instance, getNetworkService());
    return instance;
  }

  public static final class Builder {
    private ApiModule apiModule;

    private Builder() {
    }

    public Builder apiModule(ApiModule apiModule) {
      // An explicit null module is rejected here with a NullPointerException rather than silently
      // replaced by the default.
      this.apiModule = Preconditions.checkNotNull(apiModule);
      return this;
    }

    public ApiComponent build() {
      // Without a module set, a default ApiModule is made, so create() and builder().build() give
      // the same result.
      if (apiModule == null) {
        this.apiModule = new ApiModule();
      }
      return new DaggerApiComponent(apiModule);
    }
  }
}
