/*
 * Holds app-wide UI state for Compose screens, such as the theme, app bar and bottom nav
 * visibility, ad flags and the selector view models, all backed by one PreferenceManager.
 * fetchRemoteConfig copies values from a RemoteConfig object into preferences and into private
 * mutable states that are exposed read-only. The getters read preferences each time they are
 * called, so they show fetched values only after the fetch listener has run. attemptToShowReview
 * checks the stored last-success date and then schedules a delayed review prompt on the main
 * looper.
 */
package com.valvitra.calendar.ui.viewmodel

import android.app.Activity
import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valvitra.calendar.model.AppMessages
import com.valvitra.calendar.model.AppVersion
import com.valvitra.calendar.network.Indicator
import com.valvitra.calendar.shared.AppReview
import com.valvitra.calendar.shared.RemoteConfig
import com.valvitra.calendar.shared.ReviewAttemptListener
import com.valvitra.calendar.shared.Status
import com.valvitra.calendar.storage.PreferenceManager
import com.valvitra.calendar.utils.AppColorTheme
import com.valvitra.calendar.utils.extensions.toCalendar
import com.valvitra.calendar.utils.extensions.update
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.Calendar
import java.lang.ref.WeakReference
import java.util.Date
import javax.inject.Inject
import kotlinx.coroutines.launch
import timber.log.Timber

@HiltViewModel
class TEViewModel @Inject constructor(private val preferenceManager: PreferenceManager): ViewModel() {

    /**
     * Seeded once from the stored theme. Assigning this state directly changes the UI but not the
     * stored value, while setTheme updates both.
     */
    var appColorTheme = mutableStateOf(preferenceManager.appColorTheme)

    var showAppBar = mutableStateOf(true)
    var showBottomNav = mutableStateOf(true)
    var showBackButton = mutableStateOf(false)

    var isAdShowing = mutableStateOf(false)
    var showAds = mutableStateOf(true)

    /**
     * These selectors are separate instances that share the same preferenceManager, even where two
     * of them use the same Indicator type.
     */
    val countrySelectorViewModel = SelectorViewModel<Indicator>(preferenceManager)
    val indicatorSelectorViewModel = SelectorViewModel<Indicator>(preferenceManager)
    val textSelectorViewModel = SelectorViewModel<String>(preferenceManager)

    val groupSelectorViewModel = GroupSelectorViewModel<String>(preferenceManager)

    /**
     * Only this view model writes the list, and callers read it through the read-only State below.
     */
    private val _blockedAppUsers = mutableStateOf<List<String>>(emptyList())
    val blockedAppUsers: State<List<String>> = _blockedAppUsers

    private val _appVersioning = mutableStateOf<AppVersion?>(null)
    val appVersioning: State<AppVersion?> = _appVersioning

    private val _appMessages = mutableStateOf<AppMessages?>(null)
    val appMessages: State<AppMessages?> = _appMessages

    fun fetchRemoteConfig() {
        viewModelScope.launch {
            val remoteConfig = RemoteConfig()

            // The launch returns at once, and nothing here is stored until this listener fires.
            // Until then, the getters below return earlier stored values.
            remoteConfig.task.addOnCompleteListener {
                preferenceManager.watchlistLimit = remoteConfig.watchlistLimit.toInt()
                _blockedAppUsers.update { remoteConfig.blockedUsers }
                _appVersioning.update { remoteConfig.appVersioning }
                _appMessages.update { remoteConfig.appMessages }
                preferenceManager.appApiKey = remoteConfig.appApiKey
                preferenceManager.adMode = remoteConfig.adMode
                preferenceManager.isAdEnabled = remoteConfig.isAdEnabled

                Timber.d("_appWatchListLimit: ${preferenceManager.watchlistLimit}")
                Timber.d("_blockedAppUsers: ${_blockedAppUsers.value}")
                Timber.d("_appVersioning: ${_appVersioning.value}")
                Timber.d("_appMessages: ${_appMessages.value}")
                // Logs only whether the key is present, never the key itself.
                Timber.d("_appApiKey: ${if (preferenceManager.appApiKey.isNullOrBlank()) "missing" else "set"}")
                Timber.d("_adMode: ${preferenceManager.adMode}")
                Timber.d("_isAdEnabled: ${preferenceManager.isAdEnabled}")
            }
        }
    }

    val isAdsEnabled: Boolean
        get() {
            // Ads count as enabled only when the flag is on and no token is stored. For example,
            // isAdEnabled true with a non-blank token gives false.
            return (preferenceManager.isAdEnabled && preferenceManager.token.isBlank())
        }

    val adMode: String
        get() = preferenceManager.adMode

    val deviceId: String
        get() = preferenceManager.deviceId

    val appApiKey: String
        get() = preferenceManager.appApiKey

    val lastAppVersion: String
        get() = preferenceManager.lastAppVersion

    fun getWatchlistLimit(): Int {
        return preferenceManager.watchlistLimit
    }

    fun attemptToShowReview(activity: Activity, delayInMillis: Long = 60_000L) {
        viewModelScope.launch {
            val currentDate = Date()
            // add below changes this Calendar in place, so it ends up holding the last-success
            // date plus two months.
            val oldDate = preferenceManager.lastReviewAttemptDate.toCalendar()
            // A review is offered again only two months after the last successful attempt
            oldDate.add(Calendar.MONTH, 2)
            // Despite its name, this is the earliest moment a new prompt is allowed. A last
            // success on the 10th allows a prompt only after the 10th two months later.
            val twoMonthsAgo = oldDate.time
            if (currentDate.after(twoMonthsAgo)) {
                val handler = Handler(Looper.getMainLooper())
                val activityRef = WeakReference(activity)
                // Runs on the main thread after the delay, 60 seconds by default, and only
                // weakly references the activity until then.
                handler.postDelayed({
                    val target = activityRef.get()
                    // If the activity was collected, is finishing or is destroyed, the prompt is
                    // dropped and no retry is scheduled.
                    if (target == null || target.isFinishing || target.isDestroyed) return@postDelayed
                    AppReview.initialize(target, object : ReviewAttemptListener {
                        override fun onAttempt(status: Status) {
                            // Only a success moves the date forward, so after any other status a
                            // later call may try again straight away.
                            if (status is Status.Success) {
                                preferenceManager.lastReviewAttemptDate = Date()
                            }
                        }
                    })
                }, delayInMillis)
            }
        }
    }

    fun setTheme(theme: AppColorTheme) {
        // Choosing the current theme again skips both the state write and the preference write.
        if (appColorTheme.value != theme) {
            appColorTheme.value = theme
            preferenceManager.appColorTheme = theme
        }
    }
}
