/*
 * Fills a SessionViewModel's injected members from a single ApiModule. The Builder either takes a
 * module or creates a default one. inject then calls the static proxies directly rather than
 * holding factory instances, so each inject call asks the module for both values again.
 */
package com.syvilia.telehealth.ui.di;

import com.syvilia.telehealth.ui.viewModels.session.SessionViewModel;
import com.syvilia.telehealth.ui.viewModels.session.SessionViewModel_MembersInjector;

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

  @Override
  public void inject(SessionViewModel viewModel) {
    injectSessionViewModel(viewModel);
  }

  /**
   * Sets the disposable before the SDK. If the SDK provider returns null, the disposable has
   * already been assigned when the NullPointerException is thrown.
   */
  private SessionViewModel injectSessionViewModel(SessionViewModel instance) {
    SessionViewModel_MembersInjector.injectCompositeDisposable(instance, ApiModule_ProvideCompositeDisposableFactory.proxyProvideCompositeDisposable(apiModule));
    SessionViewModel_MembersInjector.injectSyviLiaPxSdk(instance, ApiModule_ProvideSyviLiaSdkFactory.proxyProvideSyviLiaSdk(apiModule));
    return instance;
  }

  public static final class Builder {
    private ApiModule apiModule;

    private Builder() {
    }

    /**
     * An explicit null is rejected at once, unlike simply not calling this method, which falls
     * back to a default module in build.
     */
    public Builder apiModule(ApiModule apiModule) {
      this.apiModule = Preconditions.checkNotNull(apiModule);
      return this;
    }

    public ApiComponent build() {
      // Only builds a default module when none was given, so create() and builder().build() behave
      // the same.
      if (apiModule == null) {
        this.apiModule = new ApiModule();
      }
      return new DaggerApiComponent(apiModule);
    }
  }
}
