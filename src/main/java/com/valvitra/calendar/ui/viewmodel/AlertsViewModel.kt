/*
 * Holds the alert screens' state as Compose state: the user's indicator and market alerts, the
 * status of the latest create or delete action, and cached market data for alert symbols. Alerts
 * are first painted from preferences, then refreshed from the repository, and each refresh
 * rewrites both the flat list in alertsUiState and the per-type groups in alertsData. Each create
 * or delete runs in viewModelScope and moves alertActionUiState from loading to success or error.
 * On success it patches both alert collections locally instead of refetching, then writes the list
 * back to preferences. Fetching is skipped while the stored email is blank, but the action methods
 * do not check it.
 */
package com.valvitra.calendar.ui.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valvitra.calendar.network.Alert
import com.valvitra.calendar.network.ApiResult
import com.valvitra.calendar.network.CalendarSubscriptionRequest
import com.valvitra.calendar.network.Market
import com.valvitra.calendar.network.MarketAlertSubscriptionRequest
import com.valvitra.calendar.network.repository.AlertsRepository
import com.valvitra.calendar.network.repository.MarketsRepository
import com.valvitra.calendar.shared.UiState
import com.valvitra.calendar.shared.analytics.toAnalyticsItem
import com.valvitra.calendar.shared.analytics.events.AnalyticsEventTypeAction
import com.valvitra.calendar.storage.PreferenceManager
import com.valvitra.calendar.utils.AlertType
import com.valvitra.calendar.utils.NanoTask
import com.valvitra.calendar.utils.androidDeviceName
import com.valvitra.calendar.utils.extensions.update
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Hilt injects two repositories and the preference store. The preference store is the offline
 * cache for alerts and market data, and it also supplies the device id and email sent with
 * requests.
 */
@HiltViewModel
class AlertsViewModel @Inject constructor(
    private val alertsRepository: AlertsRepository,
    private val marketsRepository: MarketsRepository,
    private val preferenceManager: PreferenceManager
) : ViewModel() {
    /**
     * Holds the flat list of every alert and the fetch's loading flag; fetchAlerts reads isLoading
     * to drop a refresh while another is running.
     */
    private val _alertsUiState: MutableState<UiState<List<Alert>>> = mutableStateOf(UiState())
    /**
     * Holds the status of the latest create or delete. Its data is "adding" or "removing", and
     * success and error report the outcome. Each action replaces the whole state when it starts,
     * so flags from the previous action never carry over.
     */
    private val _alertActionUiState = mutableStateOf(UiState<String>())

    val alertActionUiState: State<UiState<String>>
        get() = _alertActionUiState

    val alertsUiState: State<UiState<List<Alert>>>
        get() = _alertsUiState


    /**
     * An editable request template whose device id, device name and email are read once, at
     * construction. Nothing in this class reads it: the create methods take their request as a
     * parameter and overwrite deviceId and email with the current preference values.
     */
    val calendarAlertReq = mutableStateOf(
        CalendarSubscriptionRequest(
            alert = false,
            alertType = AlertType.INDICATORS.value,
            calendarId = null,
            category = null,
            country = null,
            deviceId = preferenceManager.deviceId,
            deviceName = androidDeviceName(),
            emailOrPhoneId = preferenceManager.email,
            only_title = true,
            recurring = false,
            reminder = null,
            titles = null
        )
    )

    /**
     * The market counterpart of calendarAlertReq, with the same rule: createMarketAlert replaces
     * alertType, deviceId and email on whatever request it receives.
     */
    val marketAlertReq = mutableStateOf(
        MarketAlertSubscriptionRequest(
            alertType = AlertType.MARKETS.value,
            deviceId = preferenceManager.deviceId,
            deviceName = androidDeviceName(),
            email = preferenceManager.email,
            modifier = null,
            symbol = null,
            titles = null,
            value = null
        )
    )

    /**
     * Market data keyed by the upper-cased symbol. It is filled from preferences, fetchAlerts and
     * createMarketAlert, and saved back to preferences as a plain list of its values.
     */
    val marketAlertDataCache = mutableStateMapOf<String, Market>()

    /**
     * Alerts grouped by alertType. The lists inside are ordinary mutable lists that Compose does
     * not watch, so an edit only reaches observers when a list is put back into this map.
     */
    val alertsData = mutableStateMapOf<String, MutableList<Alert>>()

    /**
     * Seeds both alert collections and the market cache from preferences in its own coroutine. It
     * does not touch isLoading, so a fetch can still start right after it.
     */
    private fun getStatesFromPreference() {
        viewModelScope.launch {

            _alertsUiState.update { currentState ->
                currentState.copy(data = preferenceManager.cachedAlertData)
            }

            // Appends to any lists already in alertsData rather than clearing them. Alerts with a
            // null alertType are skipped here, while fetchAlerts files them under "indicator".
            preferenceManager.cachedAlertData.forEach { alert ->
                alert.alertType?.let { key ->
                    val listForKey = alertsData[key] ?: mutableListOf()
                    listForKey.add(alert)
                    alertsData[key] = listForKey
                }
            }

            preferenceManager.cachedAlertMarketData.forEach { market ->
                marketAlertDataCache[market.symbol.uppercase()] = market
            }

        }
    }

    /**
     * Entry point for showing alerts. It paints cached data when nothing is loaded yet, then
     * always asks fetchAlerts for fresh data.
     */
    fun loadAlertsData() {
        viewModelScope.launch {

            if (preferenceManager.email.isBlank()) {
                //Authentication required
                return@launch
            }

            // Preference data serves only as a first paint. For example, a second call made after
            // a successful fetch finds data present and goes straight to fetchAlerts.
            if (_alertsUiState.value.data.orEmpty().isEmpty()) {
                getStatesFromPreference()
            }

            fetchAlerts()
        }
    }

    /**
     * Refreshes alerts from the server and then fills market data for any market-alert symbols
     * that are not yet cached. On failure the previous data stays and only isLoading is reset.
     */
    fun fetchAlerts() {
        viewModelScope.launch {
            if (preferenceManager.email.isBlank()) {
                //Authentication required
                return@launch
            }

            // Drops a second refresh while one is in flight. Because isLoading is set inside the
            // NanoTask block, two calls made in quick succession can both pass this check.
            if (_alertsUiState.value.isLoading) return@launch

            NanoTask.launch {
                _alertsUiState.update { currentState ->
                    currentState.copy(isLoading = true)
                }

                val alertsResult = alertsRepository.getAlerts(preferenceManager.email)

                Timber.d("result: ${alertsResult}")
                if (alertsResult is ApiResult.Success) {

                    // Persists the server list before updating state, so the next cold start
                    // paints what the server last returned.
                    preferenceManager.cachedAlertData = alertsResult.response

                    _alertsUiState.update { currentState ->
                        currentState.copy(data = alertsResult.response)
                    }

                    // Cleared first so the groups mirror the server list exactly. For example, a
                    // response of two alerts, one with a null alertType, produces a group for the
                    // typed one and puts the other under "indicator".
                    alertsData.clear()
                    alertsResult.response.forEach { alert ->
                        (alert.alertType ?: "indicator").let { key ->
                            val listForKey = alertsData[key] ?: mutableListOf()
                            listForKey.add(alert)
                            alertsData[key] = listForKey
                        }
                    }

                    // Collects distinct non-blank symbols of market alerts that have no cache
                    // entry. Cache keys are upper case and the lookup uses the symbol as stored,
                    // so only symbols already in upper case count as cached.
                    var uncachedAlertData =
                        alertsData[AlertType.MARKETS.value].orEmpty()
                            .filter { it.symbol.isNullOrBlank().not() }
                            .filterNot { marketAlertDataCache.containsKey(it.symbol.orEmpty()) }
                            .map { it.symbol.orEmpty() }
                            .toMutableSet()

                    Timber.d("Missing Initial Alert Markets Data: ${uncachedAlertData}")
                    // Calls the markets endpoint only when a symbol is missing. If that call
                    // fails, the cache and preferences stay unchanged.
                    if (uncachedAlertData.isNotEmpty()) {
                        val marketsResult =
                            marketsRepository.getMarketsBySymbols(uncachedAlertData)
                        Timber.d(marketsResult.toString())
                        if (marketsResult is ApiResult.Success) {
                            marketsResult.response.forEach { market ->
                                marketAlertDataCache[market.symbol.uppercase()] = market
                                uncachedAlertData.remove(market.symbol.lowercase())
                            }

                            // Saves the whole cache, not just the markets fetched now, because the
                            // preference value is replaced as a unit.
                            preferenceManager.cachedAlertMarketData =
                                marketAlertDataCache.values.toList()
                        }
                    }

                    // The set is used only by this log line after the loop.
                    Timber.d("Missing Final Alert Markets Data: ${uncachedAlertData}")
                }

                // Runs after both success and failure results, so the indicator never stays on
                // after a returned result.
                _alertsUiState.update { currentState ->
                    currentState.copy(isLoading = false)
                }
            }
        }
    }

    /**
     * Replaces the whole state, clearing data, error and success before the next action.
     */
    fun resetAlertAction() {
        _alertActionUiState.update { currentState ->
            UiState()
        }
    }

    /**
     * Subscribes, or updates the subscription when edited is true, for a calendar or indicator
     * alert. On success it inserts the resulting alert locally, with the server response used as
     * its titles.
     */
    fun createCalendarAlert(
        request: CalendarSubscriptionRequest,
        edited: Boolean = false
    ) {
        viewModelScope.launch {
            _alertActionUiState.update { currentState ->
                UiState(
                    isLoading = true,
                    data = "adding"
                )
            }

            // Stamps the request with the current device id and email, so stale values in
            // calendarAlertReq never reach the server.
            val subscription = request.copy(
                deviceId = preferenceManager.deviceId,
                emailOrPhoneId = preferenceManager.email
            )

            val result =
                if (!edited) alertsRepository.subscribeCalendar(subscription)
                else alertsRepository.updateCalendarSubscription(subscription)

            Timber.d("createCalendarAlert: $result")

            // Logs action "add" for both new and edited alerts, and replaces null fields with
            // empty strings, so an analytics entry cannot tell null from empty.
            AnalyticsEventTypeAction.Alert.recordEvent(
                mapOf(
                    "action" to "add",
                    "calendarId" to (subscription.calendarId ?: ""),
                    "category" to (subscription.category ?: ""),
                    "country" to (subscription.country ?: ""),
                    "alert" to (subscription.alert ?: ""),
                    "reminder" to (subscription.reminder ?: ""),
                    "recurring" to (subscription.recurring ?: ""),
                    "result" to result.toAnalyticsItem()
                )
            )

            if (result is ApiResult.Success) {
                _alertActionUiState.update { currentState ->
                    currentState.copy(success = true)
                }

                //Add New Alert to Local List
                val newAlert = Alert(
                    alertType = subscription.alertType,
                    alert = subscription.alert,
                    reminder = subscription.reminder,
                    recurring = subscription.recurring,
                    calendarId = subscription.calendarId,
                    category = subscription.category,
                    country = subscription.country,
                    titles = result.response,
                    modifier = null,
                    symbol = null,
                    value = null
                )

                // Replaces at most one existing alert of the same type that matches symbol,
                // country and category. Because newAlert.symbol is always null here, only alerts
                // with a null symbol can match. A null alertType leaves alertsData unchanged.
                newAlert.alertType?.let { key ->
                    val listForKey = alertsData[key]
                        ?.also { oldList ->
                            oldList
                                .find {
                                    it.symbol == newAlert.symbol
                                            && it.country == newAlert.country
                                            && it.category == newAlert.category
                                }
                                ?.let { copyOldInstance -> oldList.remove(copyOldInstance) }
                        } ?: mutableListOf()
                    listForKey.add(newAlert)
                    alertsData[key] = listForKey
                }


                // Appends to the flat list. If the list was never loaded (data is null), the list
                // becomes just this alert.
                _alertsUiState.update { currentState ->
                    currentState.copy(
                        data = currentState.data
                            ?.toMutableList()
                            ?.apply {
                                add(newAlert)
                            } ?: listOf(newAlert),
                    )
                }

                // Saves the list as it stands after the update.
                preferenceManager.cachedAlertData = _alertsUiState.value.data.orEmpty()

            } else {
                _alertActionUiState.update { currentState ->
                    currentState.copy(
                        success = false,
                        error = "Something went wrong!"
                    )
                }
            }

            // isLoading is cleared last, so success or the error is already set when loading
            // ends.
            _alertActionUiState.update { currentState ->
                currentState.copy(
                    isLoading = false
                )
            }

        }
    }

    /**
     * Unsubscribes a calendar alert and removes its entry locally. The server identifies the
     * subscription only by email and titles.
     */
    fun deleteCalendarAlert(req: CalendarSubscriptionRequest) {
        viewModelScope.launch {
            _alertActionUiState.update { currentState ->
                UiState(
                    isLoading = true,
                    data = "removing"
                )
            }

            // Sends only the titles; calendarId, country and category are used only for analytics
            // and for finding the local entry.
            val result =
                alertsRepository.unsubscribe(preferenceManager.email, req.titles.orEmpty())
            Timber.d("deleteCalendarAlert: $result")

            AnalyticsEventTypeAction.Alert.recordEvent(
                mapOf(
                    "action" to "remove",
                    "calendarId" to (req.calendarId ?: ""),
                    "category" to (req.category ?: ""),
                    "country" to (req.country ?: ""),
                    "titles" to req.titles.orEmpty(),
                    "result" to result.toAnalyticsItem()
                )
            )

            // Requires both a successful call and success == true in the body. A successful call
            // whose body reports failure takes the error branch.
            if (result is ApiResult.Success && result.response.success == true) {
                _alertActionUiState.update { currentState ->
                    currentState.copy(success = true)
                }

                //Remove Alert to Local List
                alertsData[AlertType.INDICATORS.value]?.apply {
                    // Removes the first indicator alert with the same calendarId whose country and
                    // category match ignoring case, where two nulls also count as equal. The map
                    // then receives a fresh copy of the list, which is the write that notifies
                    // observers.
                    this.find {
                        it.calendarId == req.calendarId
                                && it.country.equals(req.country, true)
                                && it.category.equals(req.category, true)
                    }?.let { this.remove(it) }
                }?.let { alertsData[AlertType.INDICATORS.value] = it.toMutableList() }
                // The flat list is matched case-sensitively, so an alert whose country or category
                // differs only in case can leave the groups but stay here. A null list becomes
                // empty.
                _alertsUiState.update { currentState ->
                    currentState.copy(
                        data = currentState.data
                            ?.toMutableList()
                            ?.apply {
                                this.find {
                                    it.calendarId == req.calendarId
                                            && it.country == req.country
                                            && it.category == req.category
                                }?.let { this.remove(it) }
                            }.orEmpty(),
                    )
                }

                preferenceManager.cachedAlertData = _alertsUiState.value.data.orEmpty()

            } else {
                _alertActionUiState.update { currentState ->
                    currentState.copy(
                        success = false,
                        error = "Something went wrong!"
                    )
                }
            }

            _alertActionUiState.update { currentState ->
                currentState.copy(
                    isLoading = false
                )
            }
        }
    }

    /**
     * Subscribes, or updates when edited is true, a market price alert. It removes superseded
     * local entries, caches the symbol's market data if missing, and persists both alerts and
     * markets.
     */
    fun createMarketAlert(
        req: MarketAlertSubscriptionRequest,
        edited: Boolean
    ) {
        viewModelScope.launch {
            _alertActionUiState.update { currentState ->
                UiState(
                    isLoading = true,
                    data = "adding"
                )
            }

            // The request is always sent with the market alert type, whatever the caller passed.
            val request = req.copy(
                alertType = AlertType.MARKETS.value,
                deviceId = preferenceManager.deviceId,
                email = preferenceManager.email
            )

            val result = if (!edited) alertsRepository.subscribeMarkets(request)
            else alertsRepository.updateMarketSubscription(request)
            Timber.d("createMarketAlert: $result")

            // Records the caller's symbol, modifier and value. These match the values sent,
            // because only alertType, deviceId and email are replaced in request.
            AnalyticsEventTypeAction.Alert.recordEvent(
                mapOf(
                    "action" to "add",
                    "symbol" to (req.symbol ?: ""),
                    "modifier" to (req.modifier ?: ""),
                    "value" to (req.value ?: ""),
                    "result" to result.toAnalyticsItem()
                )
            )

            if (result is ApiResult.Success) {
                _alertActionUiState.update { currentState ->
                    currentState.copy(success = true)
                }

                //Add New Alert to Local List
                val newAlert = Alert(
                    alertType = request.alertType,
                    symbol = req.symbol,
                    modifier = req.modifier,
                    value = req.value,
                    titles = result.response,
                    alert = true,
                    recurring = true,
                    reminder = false,
                    calendarId = null,
                    category = null,
                    country = null
                )

                // Removes every older alert with the same symbol that has either the same modifier
                // and value, or titles that include all of the request's titles. A request with no
                // titles (a new alert) matches by modifier and value only, so the symbol's other
                // alerts stay. filter builds a copy first, so removing from oldList never changes
                // the list being walked.
                newAlert.alertType?.let { key ->
                    val listForKey = alertsData[key]
                        ?.also { oldList ->
                            oldList
                                .filter {
                                    it.symbol == newAlert.symbol
                                            && (
                                            (it.modifier == req.modifier && it.value == req.value)
                                                    || (!req.titles.isNullOrEmpty() && it.titles?.containsAll(req.titles.orEmpty()) == true)
                                            )
                                }
                                .forEach {
                                    oldList.remove(it)
                                }
                        } ?: mutableListOf()
                    listForKey.add(newAlert)
                    alertsData[key] = listForKey
                }

                // Appends without removing entries from the flat list, even though the older
                // alerts removed from alertsData above may still be in it.
                _alertsUiState.update { currentState ->
                    currentState.copy(
                        data = currentState.data
                            ?.toMutableList()
                            ?.apply {
                                add(newAlert)
                            } ?: listOf(newAlert),
                    )
                }

                //Caching Market Cache
                if (newAlert.symbol == null || marketAlertDataCache.containsKey(newAlert.symbol).not()) {
                    // Fetches market data for the new alert's symbol only when that exact string
                    // is not a cache key. Failures are ignored, so the alert is still added
                    // without market data.
                    val marketsResult = marketsRepository.getMarketsBySymbols(
                        setOf(newAlert.symbol.orEmpty())
                    )
                    if (marketsResult is ApiResult.Success) {
                        marketsResult.response.forEach { market ->
                            marketAlertDataCache[market.symbol.uppercase()] = market
                        }
                    }
                }

                // Runs whether or not a fetch happened, rewriting the saved markets from the
                // in-memory cache.
                preferenceManager.cachedAlertMarketData =
                    marketAlertDataCache.values.toList()

                preferenceManager.cachedAlertData =
                    _alertsUiState.value.data.orEmpty()


            } else {
                _alertActionUiState.update { currentState ->
                    currentState.copy(
                        success = false,
                        error = "Something went wrong!"
                    )
                }
            }

            _alertActionUiState.update { currentState ->
                currentState.copy(
                    isLoading = false
                )
            }
        }
    }

    /**
     * Unsubscribes a market alert by email and titles. When the server confirms, it removes the
     * matching entry from both alert collections.
     */
    fun deleteMarketAlert(req: MarketAlertSubscriptionRequest) {
        viewModelScope.launch {
            _alertActionUiState.update { currentState ->
                UiState(
                    isLoading = true,
                    data = "removing"
                )
            }

            val result =
                alertsRepository.unsubscribe(preferenceManager.email, req.titles.orEmpty())
            Timber.d("deleteMarketAlert: $result")

            AnalyticsEventTypeAction.Alert.recordEvent(
                mapOf(
                    "action" to "remove",
                    "symbol" to (req.symbol ?: ""),
                    "modifier" to (req.modifier ?: ""),
                    "value" to (req.value ?: ""),
                    "titles" to req.titles.orEmpty(),
                    "result" to result.toAnalyticsItem()
                )
            )

            if (result is ApiResult.Success && result.response.success == true) {
                _alertActionUiState.update { currentState ->
                    currentState.copy(success = true)
                }

                //Remove Alert to Local List
                alertsData[AlertType.MARKETS.value]?.apply {
                    // Matches on exact symbol, modifier and value, and removes only the first hit.
                    // The copy that is put back into the map is what tells observers of the
                    // change.
                    this.find {
                        it.symbol == req.symbol
                                && it.modifier == req.modifier
                                && it.value == req.value
                    }
                        ?.let { this.remove(it) }
                }?.let { alertsData[AlertType.MARKETS.value] = it.toMutableList() }

                _alertsUiState.update { currentState ->
                    currentState.copy(
                        data = currentState.data
                            ?.toMutableList()
                            ?.apply {
                                this.find {
                                    it.symbol == req.symbol
                                            && it.modifier == req.modifier
                                            && it.value == req.value
                                }
                                    ?.let { this.remove(it) }
                            }.orEmpty(),
                    )
                }

                preferenceManager.cachedAlertData =
                    _alertsUiState.value.data.orEmpty()

            } else {
                _alertActionUiState.update { currentState ->
                    currentState.copy(
                        success = false,
                        error = "Something went wrong!"
                    )
                }
            }

            _alertActionUiState.update { currentState ->
                currentState.copy(
                    isLoading = false
                )
            }
        }
    }

    /**
     * Reports an error found outside the repository calls through the same action state. It keeps
     * isLoading and data as they are, so it should be called when no action is in flight.
     */
    fun setAlertActionError(message: String) {
        _alertActionUiState.update { currentState ->
            currentState.copy(
                success = false,
                error = message
            )
        }
    }

}
