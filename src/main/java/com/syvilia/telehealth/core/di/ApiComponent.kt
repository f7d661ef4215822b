/*
 * Dagger component that builds ApiModule's graph and injects fields into SyviLiaPxSdk and
 * NetworkService.
 */
package com.syvilia.telehealth.core.di

import com.syvilia.telehealth.core.SyviLiaPxSdk
import com.syvilia.telehealth.core.services.NetworkService
import dagger.Component

@Component(modules = [ApiModule::class])
interface ApiComponent {

    fun inject(syviLiaPxSdk: SyviLiaPxSdk)

    fun inject(networkService: NetworkService)

}
