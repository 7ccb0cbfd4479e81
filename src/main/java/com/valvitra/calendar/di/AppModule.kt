/*
 * Hilt module that supplies app-wide objects: a PreferenceManager built from the application
 * context, a DatabaseManager taken from the application database, the API service clients and the
 * navigator. Most API services receive lambdas rather than values, so appApiKey and fcmToken are
 * read from PreferenceManager each time a service invokes them. The SSO and search services
 * instead receive fcmToken as a plain value, captured once when the provider runs. Every provider
 * except the alerts one is scoped with @Singleton, so the component builds each of those objects
 * once and shares it.
 */
package com.valvitra.calendar.di

import android.content.Context
import com.valvitra.calendar.navigator.ApplicationNavigator
import com.valvitra.calendar.network.service.AlertsApiService
import com.valvitra.calendar.network.service.CalendarApiService
import com.valvitra.calendar.network.service.EarningsApiService
import com.valvitra.calendar.network.service.MarketsApiService
import com.valvitra.calendar.network.service.NewsApiService
import com.valvitra.calendar.network.service.SSOApiService
import com.valvitra.calendar.network.service.SearchApiService
import com.valvitra.calendar.shared.BaseAppNavigator
import com.valvitra.calendar.storage.PreferenceManager
import com.valvitra.calendar.storage.database.ApplicationDatabase
import com.valvitra.calendar.storage.database.DatabaseManager
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object AppModule {

    /**
     * The service providers below depend on this one instance, so all of them read the same
     * preference store.
     */
    @Provides
    @Singleton
    fun providerPreferenceManager(
        @ApplicationContext context: Context
    ) = PreferenceManager(context)

    @Provides
    @Singleton
    fun providerDatabaseManager(
        @ApplicationContext applicationContext: Context
    ): DatabaseManager =
        ApplicationDatabase.getDatabase(applicationContext).databaseManager

    @Provides
    @Singleton
    fun provideMarketsApiService(preferenceManager: PreferenceManager): MarketsApiService =
        MarketsApiService(
            { preferenceManager.appApiKey },
            { preferenceManager.fcmToken },
            "2.7.9"
        )

    @Provides
    @Singleton
    fun provideCalendarApiService(preferenceManager: PreferenceManager): CalendarApiService =
        CalendarApiService(
            { preferenceManager.appApiKey },
            { preferenceManager.fcmToken },
            "2.7.9"
        )

    @Provides
    @Singleton
    fun provideEarningsApiService(preferenceManager: PreferenceManager): EarningsApiService =
        EarningsApiService(
            { preferenceManager.appApiKey },
            { preferenceManager.fcmToken },
            "2.7.9"
        )

    @Provides
    @Singleton
    fun provideNewsApiService(preferenceManager: PreferenceManager): NewsApiService =
        NewsApiService(
            { preferenceManager.appApiKey },
            { preferenceManager.fcmToken },
            "2.7.9"
        )

    @Provides
    fun provideAlertsApiService(preferenceManager: PreferenceManager): AlertsApiService =
        AlertsApiService(
            { preferenceManager.appApiKey },
            { preferenceManager.fcmToken },
            "2.7.9"
        )

    /**
     * fcmToken is read here, at first injection, and the singleton keeps that value even if the
     * stored token changes later.
     */
    @Provides
    @Singleton
    fun provideSSOApiService(preferenceManager: PreferenceManager): SSOApiService =
        SSOApiService("guest:guest", preferenceManager.fcmToken, "2.7.9")

    @Provides
    @Singleton
    fun provideSearchApiService(preferenceManager: PreferenceManager): SearchApiService =
        SearchApiService("guest:guest", preferenceManager.fcmToken, "2.7.9")

    /**
     * Consumers depend on the BaseAppNavigator type and receive ApplicationNavigator, which is
     * bound to the application context rather than to an Activity.
     */
    @Provides
    @Singleton
    fun provideBaseNavigator(@ApplicationContext context: Context): BaseAppNavigator {
        return ApplicationNavigator(context)
    }
}
