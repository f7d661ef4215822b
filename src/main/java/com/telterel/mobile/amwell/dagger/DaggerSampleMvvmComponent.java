/*
 * Supplies seven objects, from ConsumerService to AWSDK, through plain accessor methods and not
 * through member injection. The builder collects a required SampleMvvmModule, initialize wraps
 * each module provide method in a caching provider, and each accessor returns that provider's
 * object. Because of the caching, repeated calls to one accessor on the same component return the
 * same instance, created on the first call.
 */
package com.telterel.mobile.amwell.dagger;

import com.taldavo.sdk.AWSDK;
import com.taldavo.sdk.manager.ConsumerManager;
import com.telterel.mobile.amwell.rx.service.ConsumerService;
import com.telterel.mobile.amwell.util.FileUtils;
import com.telterel.mobile.amwell.util.LocaleUtils;
import com.telterel.mobile.amwell.util.SampleUtils;
import com.telterel.mobile.amwell.util.StateUtils;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
      "unchecked",
      "rawtypes"
})
public final class DaggerSampleMvvmComponent implements SampleMvvmComponent {
  private Provider<ConsumerService> provideConsumerServiceProvider;

  private Provider<ConsumerManager> provideConsumerManagerProvider;

  private Provider<StateUtils> providesStateUtilsProvider;

  private Provider<LocaleUtils> providesLocaleUtilsProvider;

  private Provider<FileUtils> provideFileUtilsProvider;

  private Provider<SampleUtils> provideSampleUtilsProvider;

  private Provider<AWSDK> provideAwsdkProvider;

  private DaggerSampleMvvmComponent(SampleMvvmModule sampleMvvmModuleParam) {

    initialize(sampleMvvmModuleParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  // Every factory takes only the module, and DoubleCheck defers the module call until the first
  // get, so the order of these assignments does not affect what gets created.
  private void initialize(final SampleMvvmModule sampleMvvmModuleParam) {
    this.provideConsumerServiceProvider = DoubleCheck.provider(SampleMvvmModule_ProvideConsumerServiceFactory.create(sampleMvvmModuleParam));
    this.provideConsumerManagerProvider = DoubleCheck.provider(SampleMvvmModule_ProvideConsumerManagerFactory.create(sampleMvvmModuleParam));
    this.providesStateUtilsProvider = DoubleCheck.provider(SampleMvvmModule_ProvidesStateUtilsFactory.create(sampleMvvmModuleParam));
    this.providesLocaleUtilsProvider = DoubleCheck.provider(SampleMvvmModule_ProvidesLocaleUtilsFactory.create(sampleMvvmModuleParam));
    this.provideFileUtilsProvider = DoubleCheck.provider(SampleMvvmModule_ProvideFileUtilsFactory.create(sampleMvvmModuleParam));
    this.provideSampleUtilsProvider = DoubleCheck.provider(SampleMvvmModule_ProvideSampleUtilsFactory.create(sampleMvvmModuleParam));
    this.provideAwsdkProvider = DoubleCheck.provider(SampleMvvmModule_ProvideAwsdkFactory.create(sampleMvvmModuleParam));
  }

  @Override
  public ConsumerService consumerService() {
    // For example, two calls to consumerService() on one component reach the module once. A second
    // component built from the same module calls the module again and may receive a different
    // object.
    return provideConsumerServiceProvider.get();
  }

  @Override
  public ConsumerManager consumerManager() {
    return provideConsumerManagerProvider.get();
  }

  @Override
  public StateUtils stateUtils() {
    return providesStateUtilsProvider.get();
  }

  @Override
  public LocaleUtils localeUtils() {
    return providesLocaleUtilsProvider.get();
  }

  @Override
  public FileUtils fileUtils() {
    return provideFileUtilsProvider.get();
  }

  @Override
  public SampleUtils sampleUtils() {
    return provideSampleUtilsProvider.get();
  }

  @Override
  public AWSDK awsdk() {
    return provideAwsdkProvider.get();
  }

  public static final class Builder {
    private SampleMvvmModule sampleMvvmModule;

    private Builder() {
    }

    /**
     * Null is rejected immediately with NullPointerException.
     */
    public Builder sampleMvvmModule(SampleMvvmModule sampleMvvmModule) {
      this.sampleMvvmModule = Preconditions.checkNotNull(sampleMvvmModule);
      return this;
    }

    /**
     * Fails with IllegalStateException when no module was set. The builder keeps its module, so
     * calling build twice gives two components with separate caches over the same module.
     */
    public SampleMvvmComponent build() {
      Preconditions.checkBuilderRequirement(sampleMvvmModule, SampleMvvmModule.class);
      return new DaggerSampleMvvmComponent(sampleMvvmModule);
    }
  }
}
