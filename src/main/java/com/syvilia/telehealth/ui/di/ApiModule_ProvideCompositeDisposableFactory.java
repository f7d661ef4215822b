/*
 * Supplies a CompositeDisposable from ApiModule.provideCompositeDisposable; get and the static
 * proxy both call the module every time, with no caching here.
 */
package com.syvilia.telehealth.ui.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.reactivex.disposables.CompositeDisposable;

public final class ApiModule_ProvideCompositeDisposableFactory implements Factory<CompositeDisposable> {
  private final ApiModule module;

  public ApiModule_ProvideCompositeDisposableFactory(ApiModule module) {
    this.module = module;
  }

  @Override
  public CompositeDisposable get() {
    return proxyProvideCompositeDisposable(module);
  }

  public static ApiModule_ProvideCompositeDisposableFactory create(ApiModule module) {
    return new ApiModule_ProvideCompositeDisposableFactory(module);
  }

  /**
   * A null from the module fails here with a NullPointerException, not later at the point of use.
   */
  public static CompositeDisposable proxyProvideCompositeDisposable(ApiModule instance) {
    return Preconditions.checkNotNull(instance.provideCompositeDisposable(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
