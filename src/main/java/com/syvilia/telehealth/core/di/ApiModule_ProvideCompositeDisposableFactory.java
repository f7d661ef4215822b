/*
 * Supplies a CompositeDisposable by calling provideCompositeDisposable on the given ApiModule, for
 * any code that needs a Factory of that type.
 */
package com.syvilia.telehealth.core.di;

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

  public static CompositeDisposable proxyProvideCompositeDisposable(ApiModule instance) {
    // A null from the module throws a NullPointerException with this message instead of being
    // passed on; each get calls the module method again, with no caching here.
    return Preconditions.checkNotNull(instance.provideCompositeDisposable(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
