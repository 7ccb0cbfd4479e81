/*
 * Sends events to Mixpanel and Firebase Analytics from one shared singleton. initialize stores
 * both SDK instances and the preference source. logEvent then hands each requested provider to its
 * private logger. That logger builds the basic info map from the preferences, passes it with the
 * caller's item to addDefaultProperties and converts the result for that SDK. Until initialize
 * runs, Mixpanel calls are skipped and the basic info fields are empty.
 */
package com.valvitra.calendar.shared.analytics.core

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.valvitra.calendar.shared.analytics.addDefaultProperties
import com.valvitra.calendar.shared.analytics.toFirebaseAnalyticsItem
import com.valvitra.calendar.shared.analytics.toMixPanelAnalyticsItem
import com.valvitra.calendar.storage.PreferenceManager
import com.valvitra.calendar.utils.DeviceUuidFactory
import timber.log.Timber

object AnalyticsLogger {

    /**
     * Null until initialize runs; while it is null, logMixpanelEvent sends nothing.
     */
    @Volatile
    private var mixPanelApi: MixpanelAPI? = null

    /**
     * Starts from Firebase.analytics, so Firebase events can go out even before initialize
     * replaces the instance.
     */
    @Volatile
    private var firebaseAnalytics: FirebaseAnalytics? = Firebase.analytics

    private var prefManager: PreferenceManager? = null

    fun initialize(context: Context, preferencesManager: PreferenceManager) {
        // set Mix-Panel
        mixPanelApi = MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN", true)
        // set Firebase
        firebaseAnalytics = FirebaseAnalytics.getInstance(context)
        // set user preferences
        prefManager = preferencesManager
        // alias the device id to the current distinct id
        mixPanelApi?.apply {
            // This runs on every initialize call, so calling initialize again sends the alias
            // again with whatever distinctId is current then.
            val deviceUuid = DeviceUuidFactory(context).deviceUuid.toString()
            alias(deviceUuid, distinctId)
        }
    }

    /**
     * Each value missing from the preferences, or all of them while prefManager is null, becomes
     * an empty string; os is always android.
     */
    private fun basicAnalyticsInfo(): Map<String, Any> = mapOf(
        "os" to "android",
        "email" to (prefManager?.email ?: ""),
        "deviceId" to (prefManager?.deviceId ?: ""),
        "alertsId" to (prefManager?.alertsId ?: ""),
        "timezone" to (prefManager?.timezone ?: ""),
    )

    private fun logMixpanelEvent(name: String, analyticsItem: Map<String, Any?> = emptyMap()) {
        val mutableBasicAnalyticsInfo = basicAnalyticsInfo()
        mixPanelApi?.apply {
            val data = analyticsItem.addDefaultProperties(mutableBasicAnalyticsInfo).toMixPanelAnalyticsItem()
            Timber.d("logging mix-panel: event:$name >> $data")
            track(name, data)
        }
    }

    private fun logFirebaseEvent(name: String, analyticsItem: Map<String, Any?> = emptyMap()) {
        val mutableBasicAnalyticsInfo = basicAnalyticsInfo()
        // Returns before building data or logging if no Firebase instance is set.
        val fa = firebaseAnalytics ?: return
        val data = analyticsItem.addDefaultProperties(mutableBasicAnalyticsInfo).toFirebaseAnalyticsItem()
        Timber.d("logging firebase: event:$name >> $data")
        fa.logEvent(name, data)
    }

    /**
     * Providers are handled in list order, so the default sends to Mixpanel before Firebase; an
     * empty list sends nothing, and a repeated provider sends the event twice.
     */
    fun logEvent(event: AnalyticsEvent, analyticsItem: Map<String, Any?> = emptyMap(), providers: List<AnalyticsProvider> = AnalyticsProvider.DEFAULT) {
        providers.forEach {
            when (it) {
                // The raw value is the event name, e.g. ScreenView is sent as screen_view.
                AnalyticsProvider.MIX_PANEL -> logMixpanelEvent(name = event.raw, analyticsItem)
                AnalyticsProvider.FIREBASE -> logFirebaseEvent(name = event.raw, analyticsItem)
            }
        }
    }
}
