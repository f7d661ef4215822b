/*
 * Dagger module that assembles the HTTP stack and provides the Retrofit API, the service wrapping
 * it and a disposable container. provideTeleHealthApi builds a new logging client, a Gson instance
 * and a Retrofit instance on every call. Both the log level and the base URL depend on
 * Constants.ENABLE_LOWER_ENVIRONMENT. provideNetworkService gets that API as its argument.
 */
package com.syvilia.telehealth.core.di

import com.syvilia.telehealth.OpenForTesting
import com.syvilia.telehealth.core.Constants
import com.syvilia.telehealth.core.api.TeleHealthApi
import com.syvilia.telehealth.core.services.NetworkService
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import dagger.Module
import dagger.Provides
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Singleton
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

@OpenForTesting
@Module
class ApiModule {

    @Provides
    fun provideTeleHealthApi(): TeleHealthApi {
        val logging = HttpLoggingInterceptor()
        // Full request and response bodies are logged only in the lower environment; otherwise
        // logging is off.
        logging.level = if (Constants.ENABLE_LOWER_ENVIRONMENT) {
            HttpLoggingInterceptor.Level.BODY
        } else {
            HttpLoggingInterceptor.Level.NONE
        }
        val httpClient: OkHttpClient = OkHttpClient.Builder()
            .addInterceptor(logging)
            .build()

        // Lenient mode makes Gson accept relaxed JSON instead of failing on it.
        val gson: Gson = GsonBuilder().setLenient().create()
        val baseUrl = if (Constants.ENABLE_LOWER_ENVIRONMENT) {
            Constants.TELEHEALTH_BASE_URL_PREVIEW
        } else {
            Constants.TELEHEALTH_BASE_URL_PROD
        }

        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(httpClient)
            .build()
            .create(TeleHealthApi::class.java)
    }

    @Provides
    fun provideNetworkService(teleHealthApi: TeleHealthApi): NetworkService {
        return NetworkService(teleHealthApi)
    }

    /**
     * This is the only scoped provider; the API and the service are rebuilt each time they are
     * requested.
     */
    @Singleton
    @Provides
    fun provideCompositeDisposable(): CompositeDisposable {
        return CompositeDisposable()
    }

}
