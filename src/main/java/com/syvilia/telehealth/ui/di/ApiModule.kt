/*
 * Dagger module supplying the objects injected through ApiComponent. Neither provider is scoped,
 * so every injection receives a fresh CompositeDisposable and a fresh SyviLiaPxSdk rather
 * than a shared instance.
 */
package com.syvilia.telehealth.ui.di

import com.syvilia.telehealth.core.SyviLiaPxSdk

import dagger.Module
import dagger.Provides

import io.reactivex.disposables.CompositeDisposable

@Module
class ApiModule {
    // Define a method for providing the CompositeDisposable instance
    @Provides
    fun provideCompositeDisposable(): CompositeDisposable {
        return CompositeDisposable()
    }

    // Define a method for providing the SyviLiaSdk instance
    @Provides
    fun provideSyviLiaSdk(): SyviLiaPxSdk {
        return SyviLiaPxSdk()
    }
}
