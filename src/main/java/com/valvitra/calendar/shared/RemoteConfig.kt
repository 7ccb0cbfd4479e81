/*
 * Wraps the shared Firebase Remote Config instance and exposes typed values read by fixed keys.
 * Creating an instance sets a 60-second minimum fetch interval and immediately starts a
 * fetch-and-activate, keeping the resulting Task in task. The getters read the currently activated
 * values at every access and never cache them, so they reflect whatever was activated last. Values
 * read before task completes may come from an earlier activation or from defaults. The two
 * JSON-backed getters parse with Gson into model classes, and blockedUsers parses a JSON list into
 * strings.
 */
package com.valvitra.calendar.shared

import com.google.android.gms.tasks.Task
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import com.google.gson.Gson
import com.valvitra.calendar.model.AppMessages
import com.valvitra.calendar.model.AppVersion
import javax.inject.Inject

class RemoteConfig @Inject constructor() {

    companion object {
        //region Remote values
        private const val APP_API_KEY = "androidAPIKey"
        private const val APP_WATCHLIST_LIMIT = "watchlistLimit"
        private const val APP_VERSIONING = "androidAppVersion"
        private const val AD_ENABLED = "isBannerAdEnabled"
        private const val AD_MODE = "adTestingMode"
        private const val APP_MESSAGES = "appMessage"
        private const val BLOCKED_USERS = "blockedUsers"
        //endregion
    }

    private val config: FirebaseRemoteConfig
        get() = Firebase.remoteConfig

    private val configObject
        get() = config

    /**
     * Callers can listen to or await this task to know when freshly fetched values have been
     * activated.
     */
    var task: Task<Boolean>

    init {
        config.setConfigSettingsAsync(
            remoteConfigSettings {
                minimumFetchIntervalInSeconds = 60
            }
        )
        // Started after the settings call so the first fetch runs as soon as the object is
        // injected.
        task = config.fetchAndActivate()
    }

    val watchlistLimit: Long
        get() = configObject.getLong(APP_WATCHLIST_LIMIT)

    val adMode: String
        get() = configObject.getString(AD_MODE)

    val isAdEnabled: Boolean
        get() = configObject.getBoolean(AD_ENABLED)

    val appApiKey: String
        get() = configObject.getString(APP_API_KEY)

    /**
     * Parsed again on every access, and nullable because Gson may produce null instead of an
     * object.
     */
    val appVersioning: AppVersion?
        get() = Gson().fromJson(config.getString(APP_VERSIONING), AppVersion::class.java)

    val appMessages: AppMessages?
        get() = Gson().fromJson(config.getString(APP_MESSAGES), AppMessages::class.java)

    val blockedUsers: List<String>
        get() {
            return try {
                // Gson reads an untyped list, so JSON numbers arrive as Double, and ["a", 12]
                // becomes ["a", "12.0"] after the map below.
                val json: List<*> = Gson().fromJson(configObject.getString(BLOCKED_USERS), List::class.java)
                json.map { "$it" }
            }catch (ex: Exception){
                ex.printStackTrace()
                emptyList()
            }
        }

}
