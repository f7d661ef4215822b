/*
 * Builds a Dagger component that fills fields on four activity screens. The builder takes a
 * required SampleActivityModule, and the private constructor turns each module provide method into
 * a caching provider. The inject and accessor calls then draw their objects from those providers.
 * Each provider asks the module once and returns that same object for the life of this component,
 * so every activity injected here shares one SampleUtils and one logger. Nothing is created when
 * the component is built, only on the first get.
 */
package com.telterel.mobile.amwell.dagger;

import com.taldavo.sdk.logging.AWSDKLogger;
import com.telterel.mobile.amwell.BaseSampleNucleusActivity_MembersInjector;
import com.telterel.mobile.amwell.intake.FirstAvailableActivity;
import com.telterel.mobile.amwell.util.ContextUtils;
import com.telterel.mobile.amwell.util.FileUtils;
import com.telterel.mobile.amwell.util.SampleUtils;
import com.telterel.mobile.amwell.visit.IVRActivity;
import com.telterel.mobile.amwell.visit.VisitFinishedActivity;
import com.telterel.mobile.amwell.visit.WaitingRoomActivity;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
      "unchecked",
      "rawtypes"
})
public final class DaggerSampleActivityComponent implements SampleActivityComponent {
  // Feeds both the activities' SampleUtils field and the sampleUtils() accessor, so both see the
  // same instance.
  private Provider<SampleUtils> provideSampleUtilsProvider;

  // Read only by the inject methods; no accessor exposes the logger.
  private Provider<AWSDKLogger> provideAWSDKLoggerProvider;

  // Not injected into any activity here; FileUtils is reached only through fileUtils(), and
  // ContextUtils only through contextUtils().
  private Provider<FileUtils> provideFileUtilsProvider;

  private Provider<ContextUtils> provideContextUtilsProvider;

  // Private, so the only way in is Builder.build(), which has already checked that the module is
  // present.
  private DaggerSampleActivityComponent(SampleActivityModule sampleActivityModuleParam) {

    initialize(sampleActivityModuleParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  // DoubleCheck.provider memoizes each factory behind a synchronized double check, so a module
  // provide method runs at most once per component even when threads race on the first get. No
  // factory depends on another provider, so the order of these lines changes nothing.
  private void initialize(final SampleActivityModule sampleActivityModuleParam) {
    this.provideSampleUtilsProvider = DoubleCheck.provider(SampleActivityModule_ProvideSampleUtilsFactory.create(sampleActivityModuleParam));
    this.provideAWSDKLoggerProvider = DoubleCheck.provider(SampleActivityModule_ProvideAWSDKLoggerFactory.create(sampleActivityModuleParam));
    this.provideFileUtilsProvider = DoubleCheck.provider(SampleActivityModule_ProvideFileUtilsFactory.create(sampleActivityModuleParam));
    this.provideContextUtilsProvider = DoubleCheck.provider(SampleActivityModule_ProvideContextUtilsFactory.create(sampleActivityModuleParam));
  }

  @Override
  public void inject(WaitingRoomActivity activity) {
    injectWaitingRoomActivity(activity);
  }

  @Override
  public void inject(FirstAvailableActivity activity) {
    injectFirstAvailableActivity(activity);
  }

  @Override
  public void inject(IVRActivity activity) {
    injectIVRActivity(activity);
  }

  @Override
  public void inject(VisitFinishedActivity activity) {
    injectVisitFinishedActivity(activity);
  }

  @Override
  public SampleUtils sampleUtils() {
    return provideSampleUtilsProvider.get();
  }

  @Override
  public FileUtils fileUtils() {
    return provideFileUtilsProvider.get();
  }

  @Override
  public ContextUtils contextUtils() {
    return provideContextUtilsProvider.get();
  }

  // Sets the two fields declared on BaseSampleNucleusActivity and nothing else, so any field the
  // activity adds itself stays unset by this component. The same instance passed in is returned.
  private WaitingRoomActivity injectWaitingRoomActivity(WaitingRoomActivity instance) {
    BaseSampleNucleusActivity_MembersInjector.injectSampleUtils(instance, provideSampleUtilsProvider.get());
    BaseSampleNucleusActivity_MembersInjector.injectLogger(instance, provideAWSDKLoggerProvider.get());
    return instance;
  }

  private FirstAvailableActivity injectFirstAvailableActivity(FirstAvailableActivity instance) {
    BaseSampleNucleusActivity_MembersInjector.injectSampleUtils(instance, provideSampleUtilsProvider.get());
    BaseSampleNucleusActivity_MembersInjector.injectLogger(instance, provideAWSDKLoggerProvider.get());
    return instance;
  }

  private IVRActivity injectIVRActivity(IVRActivity instance) {
    BaseSampleNucleusActivity_MembersInjector.injectSampleUtils(instance, provideSampleUtilsProvider.get());
    BaseSampleNucleusActivity_MembersInjector.injectLogger(instance, provideAWSDKLoggerProvider.get());
    return instance;
  }

  private VisitFinishedActivity injectVisitFinishedActivity(VisitFinishedActivity instance) {
    BaseSampleNucleusActivity_MembersInjector.injectSampleUtils(instance, provideSampleUtilsProvider.get());
    BaseSampleNucleusActivity_MembersInjector.injectLogger(instance, provideAWSDKLoggerProvider.get());
    return instance;
  }

  public static final class Builder {
    private SampleActivityModule sampleActivityModule;

    private Builder() {
    }

    /**
     * A null module fails here at once with NullPointerException rather than later at build time.
     */
    public Builder sampleActivityModule(SampleActivityModule sampleActivityModule) {
      this.sampleActivityModule = Preconditions.checkNotNull(sampleActivityModule);
      return this;
    }

    /**
     * Throws IllegalStateException if sampleActivityModule was never called. Each build makes a
     * new component with its own cached objects, though all of them use the one module passed in.
     */
    public SampleActivityComponent build() {
      Preconditions.checkBuilderRequirement(sampleActivityModule, SampleActivityModule.class);
      return new DaggerSampleActivityComponent(sampleActivityModule);
    }
  }
}
