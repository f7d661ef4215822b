/*
 * Fills the two injected fields of a SessionViewModel that has already been constructed. The
 * constructor or create keeps two Providers, and injectMembers asks each one for a value at
 * injection time, compositeDisposable first and syviLiaPxSdk second. It then assigns each
 * value straight to the matching field of the instance. The static inject methods each do one
 * assignment, so a caller that already holds a value can set that field alone. Nothing here checks
 * the instance or the values for null.
 */
package com.syvilia.telehealth.ui.viewModels.session;

import com.syvilia.telehealth.core.SyviLiaPxSdk;

import dagger.MembersInjector;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SessionViewModel_MembersInjector implements MembersInjector<SessionViewModel> {
  private final Provider<CompositeDisposable> compositeDisposableProvider;

  private final Provider<SyviLiaPxSdk> syviLiaPxSdkProvider;

  public SessionViewModel_MembersInjector(Provider<CompositeDisposable> compositeDisposableProvider,
      Provider<SyviLiaPxSdk> syviLiaPxSdkProvider) {
    this.compositeDisposableProvider = compositeDisposableProvider;
    this.syviLiaPxSdkProvider = syviLiaPxSdkProvider;
  }

  public static MembersInjector<SessionViewModel> create(
      Provider<CompositeDisposable> compositeDisposableProvider,
      Provider<SyviLiaPxSdk> syviLiaPxSdkProvider) {
    return new SessionViewModel_MembersInjector(compositeDisposableProvider, syviLiaPxSdkProvider);
  }

  @Override
  public void injectMembers(SessionViewModel instance) {
    // A fresh get() runs on every injectMembers call, so whether instances share a value depends
    // on the Provider.
    injectCompositeDisposable(instance, compositeDisposableProvider.get());
    injectSyviLiaPxSdk(instance, syviLiaPxSdkProvider.get());
  }

  public static void injectCompositeDisposable(SessionViewModel instance,
      CompositeDisposable compositeDisposable) {
    instance.compositeDisposable = compositeDisposable;
  }

  public static void injectSyviLiaPxSdk(SessionViewModel instance,
      SyviLiaPxSdk syviLiaPxSdk) {
    instance.syviLiaPxSdk = syviLiaPxSdk;
  }
}
