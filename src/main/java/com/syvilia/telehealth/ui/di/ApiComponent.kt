/*
 * Dagger component whose inject call supplies a SessionViewModel with what ApiModule provides.
 */
package com.syvilia.telehealth.ui.di

import com.syvilia.telehealth.ui.viewModels.session.SessionViewModel

import dagger.Component

@Component(modules = [ApiModule::class])
interface ApiComponent {
    fun inject(sessionViewModel: SessionViewModel)
}
