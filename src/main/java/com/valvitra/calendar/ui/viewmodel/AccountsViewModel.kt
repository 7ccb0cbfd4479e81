/*
 * Holds the signed-in account as Compose state mirrored from PreferenceManager, and handles login,
 * logout and timezone settings. The constructor calls reload, which copies preferences into user
 * on viewModelScope, so user briefly holds the empty default. Login runs in NanoTask: it gets an
 * FCM token, writes the preferences through updateUserPreference, registers the device with the
 * SSO and alerts repositories, and records analytics. Logout resets user and clears preferences.
 * The timezone methods keep timezone, forcedTimezone and autoTimezone consistent with each other.
 */
package com.valvitra.calendar.ui.viewmodel

import android.content.Context

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.google.android.gms.tasks.Tasks
import com.google.firebase.messaging.FirebaseMessaging
import com.valvitra.calendar.model.User
import com.valvitra.calendar.network.ApiResult
import com.valvitra.calendar.network.repository.AlertsRepository
import com.valvitra.calendar.network.repository.SSORepository
import com.valvitra.calendar.shared.analytics.events.AnalyticsEventTypeApp
import com.valvitra.calendar.storage.PreferenceManager
import com.valvitra.calendar.utils.DeviceUuidFactory
import com.valvitra.calendar.utils.NanoTask
import com.valvitra.calendar.utils.androidDeviceName
import com.valvitra.calendar.utils.extensions.update
import dagger.hilt.android.lifecycle.HiltViewModel

import java.util.Calendar

import javax.inject.Inject

import kotlinx.coroutines.launch

import timber.log.Timber

@HiltViewModel
class AccountsViewModel @Inject constructor(
    private val ssoRepository: SSORepository,
    private val alertsRepository: AlertsRepository,
    private val preferenceManager: PreferenceManager
) : ViewModel() {

    /**
     * Empty-field user that stands for the signed-out state, both at start-up and after logout.
     */
    private val defaultUser = User(
        firstName = "",
        lastName = "",
        email = "",
        token = "",
        uid = "",
        fcmToken = "")

    val user: MutableState<User> = mutableStateOf(defaultUser)

    /**
     * The user property already produces a JVM getUser method, so this one is renamed getUserState
     * to avoid a signature clash.
     */
    @JvmName("getUserState")
    fun getUser(): MutableState<User> = user

    /**
     * True when an account is signed in, i.e. an email is stored.
     */
    val isAuthenticated: Boolean
        get() = preferenceManager.email.isNotBlank()

    /**
     * Called when an item is opened; the host sets it to react to a blocked account.
     */
    var onIsUserBlocked: () -> Unit = {}

    /**
     * The alert the subscriptions screen opens with, set by goToSubscriptions.
     */
    val subscriptionsInitState: MutableState<Any?> = mutableStateOf(null)

    fun goToSubscriptions(alertStateInit: Any?) {
        subscriptionsInitState.value = alertStateInit
    }

    init {
        reload()
    }

    private fun getStatesFromPreference() {
        viewModelScope.launch {
            // Replaces the whole user, ignoring the previous value; uid is taken from the stored
            // alertsId.
            user.update { _ ->
                User(
                    firstName = preferenceManager.firstName,
                    lastName = preferenceManager.lastName,
                    email = preferenceManager.email,
                    token = preferenceManager.token,
                    uid = preferenceManager.alertsId,
                    fcmToken = preferenceManager.fcmToken)
            }
        }
    }

    /**
     * Analytics is recorded before state is reset, then stored preferences are cleared.
     */
    fun logout() {
        AnalyticsEventTypeApp.App.recordLogoutEvent()
        user.update {
            defaultUser
        }
        preferenceManager.clear()
    }

    fun userLogOut() = logout()

    fun reload() {
        getStatesFromPreference()
    }

    /**
     * The chosen zone becomes both the active zone and the remembered manual choice, so turning
     * auto off later restores it.
     */
    fun setTimeZone(zone: String) {
        preferenceManager.timezone = zone
        preferenceManager.forcedTimezone = zone
        preferenceManager.autoTimezone = false
    }

    fun setAutoTimeZone(status: Boolean) {
        preferenceManager.autoTimezone = status
        // With status true the device zone id is stored; with false the saved forcedTimezone comes
        // back.
        preferenceManager.timezone = if (status) Calendar.getInstance().timeZone.id else preferenceManager.forcedTimezone
    }

    fun isTimezoneSettingAutomatic():Boolean {
        return preferenceManager.autoTimezone
    }

    var autoTimeZone: Boolean
        @JvmName("autoTimeZone") get() = isTimezoneSettingAutomatic()
        @JvmName("autoTimeZone") set(value) = setAutoTimeZone(value)

    fun deviceId():String {
        return preferenceManager.deviceId
    }

    /**
     * A blank stored value falls back to the device zone without saving it.
     */
    fun getTimezone(): String {
        var timezone: String = preferenceManager.timezone
        if (timezone.isBlank()) {
            timezone = Calendar.getInstance().timeZone.id
        }
        return timezone
    }

    val timezone: String
        @JvmName("timezone") get() = getTimezone()

    /**
     * Runs the callback with preferenceManager as receiver, then reloads so user reflects the
     * writes; the work is launched and callers do not wait for it.
     */
    private fun updateUserPreference(updateCallback: PreferenceManager.() -> Unit) {
        viewModelScope.launch {
            updateCallback(preferenceManager)
            reload()
        }
    }

    fun login(appContext: Context, email: String?, firstName: String?, lastName: String?, userName: String?, alertsId: String?) {
        NanoTask.launch {
            // Tasks.await blocks until the token task ends; on any exception the previously stored
            // token is reused.
            val fcmToken = try {
                Tasks.await(FirebaseMessaging.getInstance().token)
            } catch (e: Exception) {
                e.printStackTrace()
                preferenceManager.fcmToken
            }

            // An existing device id is kept; only when none is stored is a new one built with a
            // "TE-" prefix.
            val uuid = preferenceManager.deviceId.ifBlank {
                val deviceUuidFactory = DeviceUuidFactory(appContext)
                "TE-${deviceUuidFactory.deviceUuid}"
            }

            // Null arguments are stored as empty strings, and userName is saved as the token.
            updateUserPreference {
                this.email = email ?: ""
                this.firstName = firstName ?: ""
                this.lastName = lastName ?: ""
                this.token = userName ?: ""
                this.alertsId = alertsId ?: ""
                this.fcmToken = fcmToken ?: ""
                this.deviceId = uuid
            }

            // Both registrations use the same uuid; their results are only logged and reported as
            // success flags, so a failure does not stop login.
            val ssoResult = ssoRepository.addDevice(uuid, androidDeviceName(), fcmToken, email.orEmpty())
            Timber.d("SignIn - addDevice ssoResult >> $ssoResult")
            val alertResult = alertsRepository.addDeviceToSubscriptionArray(uuid, androidDeviceName(), fcmToken, email, email)
            Timber.d("SignIn - addDevice alertResult >> $alertResult")

            AnalyticsEventTypeApp.App.recordLoginEvent(mapOf("device-name" to androidDeviceName(), "added-device-to-sso" to (ssoResult is ApiResult.Success), "added-device-to-alerts" to (alertResult is ApiResult.Success)))
            preferenceManager.lastAppVersion = "2.7.9"
        }
    }

    /**
     * Repeats login with the account values already stored in preferences.
     */
    fun login(context: Context) {
        login(context, preferenceManager.email, preferenceManager.firstName, preferenceManager.lastName, preferenceManager.token, preferenceManager.alertsId)
    }
}
