/*
 * Hilt application entry point. On start it sets up Firebase, turns on analytics and Crashlytics
 * collection, runs RemoteConfig and initializes AnalyticsLogger with the injected preferences. It
 * also gives WorkManager a configuration built on Hilt's worker factory, so workers can receive
 * injected dependencies.
 */
package com.valvitra.calendar.shared

import android.app.Application
import androidx.hilt.work.HiltWorkerFactory
import androidx.work.Configuration
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import com.valvitra.calendar.shared.analytics.core.AnalyticsLogger
import com.valvitra.calendar.storage.PreferenceManager
import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject

@HiltAndroidApp(Application::class)
class BaseApplication : Hilt_BaseApplication(), Configuration.Provider {

    @Inject
    lateinit var prefManager: PreferenceManager

    @Inject
    lateinit var workerFactory: HiltWorkerFactory

    override fun onCreate() {
        super.onCreate()
        // FirebaseInitProvider normally does this before onCreate (then this returns the same
        // app); hosts that start no content providers first, such as Robolectric, need it here.
        FirebaseApp.initializeApp(this)
        Firebase.analytics.setAnalyticsCollectionEnabled(true)
        Firebase.crashlytics.setCrashlyticsCollectionEnabled(true)
        RemoteConfig()

        // prefManager is injected during super.onCreate(), so this call must stay after it.
        AnalyticsLogger.initialize(this, prefManager)
    }

    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder()
            .setWorkerFactory(workerFactory)
            .build()
}
