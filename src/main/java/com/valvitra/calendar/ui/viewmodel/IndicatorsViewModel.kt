/*
 * Loads indicators for a country and category, regroups them into titled sections for display, and
 * caches each successful result in the local database. loadIndicators resets state when the
 * country or category changes, then calls fetchIndicators. If no API key is stored, it first waits
 * for RemoteConfig to finish. fetchIndicators puts the raw list into _indicatorsUiState before
 * calling refresh, because refresh reads the list from there to rebuild _indicatorsData. The
 * refresh callback then clears the loading flag, queues the database write on executorService and
 * records a rounded load time.
 */
package com.valvitra.calendar.ui.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valvitra.calendar.model.FilterPreference
import com.valvitra.calendar.network.ApiResult
import com.valvitra.calendar.network.Indicator
import com.valvitra.calendar.network.Market
import com.valvitra.calendar.network.repository.CalendarRepository
import com.valvitra.calendar.network.repository.MarketsRepository
import com.valvitra.calendar.shared.RemoteConfig
import com.valvitra.calendar.shared.UiState
import com.valvitra.calendar.storage.PreferenceManager
import com.valvitra.calendar.storage.database.DatabaseManager
import com.valvitra.calendar.utils.COUNTRIES_BY_REGION
import com.valvitra.calendar.utils.G20_COUNTRIES
import com.valvitra.calendar.utils.NanoTask
import com.valvitra.calendar.utils.OVERVIEW_INDICATORS
import com.valvitra.calendar.utils.extensions.add
import com.valvitra.calendar.utils.extensions.capitalizeNameWordCase
import com.valvitra.calendar.utils.extensions.firstDayOfMonth
import com.valvitra.calendar.utils.extensions.midnight
import com.valvitra.calendar.utils.extensions.toCalendar
import com.valvitra.calendar.utils.extensions.update
import timber.log.Timber
import java.util.Calendar
import java.util.Date
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Compose state objects are exposed read-only where possible, while the backing mutable states are
 * changed only from inside this class.
 */
@HiltViewModel
class IndicatorsViewModel @Inject constructor(
    private val indicatorsRepository: CalendarRepository,
    private val marketsRepository: MarketsRepository,
    private val preferenceManager: PreferenceManager,
    private val databaseManager: DatabaseManager
) : ViewModel() {

    /**
     * A single worker thread, so database writes and market lookups queued here run one at a time
     * in the order they were submitted.
     */
    private val executorService: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()

    /**
     * Holds the raw list from the last successful fetch, plus the loading and error flags. refresh
     * groups whatever data this holds at the moment it runs.
     */
    private val _indicatorsUiState = mutableStateOf(UiState<List<Indicator>>())
    val indicatorsUiState: State<UiState<List<Indicator>>> = _indicatorsUiState

    private val _notificationIndicatorsUiState = mutableStateOf(UiState<Any>())
    val notificationIndicatorsUiState: State<UiState<Any>> = _notificationIndicatorsUiState

    /**
     * Ordered (section title, indicators) pairs built by refresh. The list is cleared and refilled
     * as a whole, never patched.
     */
    private val _indicatorsData = mutableStateListOf<Pair<String, List<Indicator>>>()
    val indicatorsData: SnapshotStateList<Pair<String, List<Indicator>>> = _indicatorsData

    var filterPreferenceSearchTerm: MutableState<String?> = mutableStateOf(null)

    /**
     * The initial value is read once from preferenceManager when the view model is built. Inside
     * this class refresh only logs it.
     */
    val indicatorsFilterPreference: MutableState<FilterPreference?> = mutableStateOf(preferenceManager.calendarFilterPreference)

    private val _selectedIndicatorsItem: MutableState<Indicator?> = mutableStateOf(null)
    val selectedIndicatorsItem: State<Indicator?> = _selectedIndicatorsItem

    private val _selectedIndicatorsSnapShotUiState = mutableStateOf(UiState<List<Indicator>>())
    val selectedIndicatorsSnapshotsUiState: State<UiState<List<Indicator>>> = _selectedIndicatorsSnapShotUiState

    val selectedCountriesFromPicker = mutableStateListOf<String>()
    val selectedIndicatorsCategories = mutableStateListOf<String>()

    var isLoadedFromCache = mutableStateOf(false)

    /**
     * The country and category the held data was loaded for.
     */
    var loadedFor: Pair<String, String>? = null
        /**
         * Only loadIndicators assigns this, and it is compared against each new request to detect
         * a switch.
         */
        private set

    /**
     * Stores the chosen indicator and replaces any earlier snapshot state with a fresh
     * UiState(true).
     */
    fun setSelectedIndicators(indicators: Indicator) {
        viewModelScope.launch {
            _selectedIndicatorsItem.value = indicators
            _selectedIndicatorsSnapShotUiState.value = UiState(true)
        }
    }

    /**
     * Rebuilds _indicatorsData from the current _indicatorsUiState data. If that data is null, no
     * sections are built, but the loader flags and onComplete still run.
     */
    private fun refresh(
        showLoader: Boolean = false,
        country: String,
        category: String,
        onComplete: (() -> Unit)? = null
    ) {
        viewModelScope.launch {
            NanoTask.launch {
                if (showLoader) {
                    _indicatorsUiState.update {
                        it.copy(isLoading = true)
                    }
                }
                Timber.d("Refresh with preference: ${indicatorsFilterPreference.value}")
                // A blank category means the sections are category groups sorted by category. A
                // given category means the sections are regions, sorted by latestValue from
                // highest to lowest.
                _indicatorsUiState.value.data?.let { result ->
                    _indicatorsData.clear()
                    val sortedResult = if (category.isBlank()) {
                        result.sortedBy { indicator ->
                            indicator.category
                        }
                    } else {
                        result.sortedByDescending { it.latestValue }
                    }
                    // Group by category group when no category is given, otherwise by region of the country
                    val resultByCountry = sortedResult.groupBy { indicator ->
                        if (category.isBlank()) {
                            indicator.categoryGroup?.trim()
                                ?.capitalizeNameWordCase() ?: "Other"
                        } else {
                            // Uses the first region whose country list contains the trimmed
                            // country. A null country or one not in any region falls into "Other".
                            COUNTRIES_BY_REGION.toList().firstOrNull {
                                it.second.contains(indicator.country?.trim())
                            }?.first ?: "Other"
                        }
                    }
                    // The "Other" and "Climate" groups become hidden sections, but their
                    // indicators still appear in "All", which holds the whole sorted list.
                    val finalResult = resultByCountry.toMutableMap().also { e ->
                        e.remove("Other")
                        e.remove("Climate")
                        e["All"] = sortedResult

                        if (category.isBlank()) {
                            e["Overview"] =
                                sortedResult
                                    .filter { OVERVIEW_INDICATORS.contains(it.category) }
                        } else {
                            e["G20"] =
                                sortedResult
                                    .filter { G20_COUNTRIES.contains(it.country?.trim()) }
                        }
                    }.toList().sortedBy { (key, _) ->
                        if (listOf(
                                "Overview",
                                "G20"
                            ).contains(key)
                        ) "A" else if (key == "All") "Z" else key
                    }

                    // The visible list is swapped in a single clear plus addAll.
                    _indicatorsData.clear()
                    _indicatorsData.addAll(
                        finalResult
                    )
                }

                // The loading flag is turned off only when this call turned it on.
                if (showLoader) {
                    _indicatorsUiState.update {
                        it.copy(isLoading = false)
                    }
                }
                onComplete?.invoke()

            }
        }
    }

    /**
     * Each call refetches, even for the same country and category. Only a change of country or
     * category wipes the held data first.
     */
    fun loadIndicators(
        country: String,
        category: String,
        todayOnly: Boolean = false
    ) {
        // Data held for another country or category is dropped, so that screen's list does not
        // show here.
        if (loadedFor != country to category) {
            loadedFor = country to category
            // Clearing both the sections and the state data stops refresh from regrouping the
            // previous screen's list.
            _indicatorsData.clear()
            _indicatorsUiState.update { it.copy(data = null) }
        }
        NanoTask.launch {
            // Cleared again by the refresh callback on success, or directly in each error branch.
            _indicatorsUiState.update {
                it.copy(isLoading = true)
            }
            // With todayOnly, the window runs from one day back to one day ahead. Otherwise it
            // runs from one week back to two weeks ahead, with midnight() applied to both ends.
            val startDate = (if (todayOnly) Date().add(Calendar.DAY_OF_YEAR, -1) else Date().add(
                Calendar.WEEK_OF_YEAR,
                -1
            )).midnight()
            val endDate =
                (if (todayOnly) Date().add(Calendar.DAY_OF_YEAR, 1) else Date().add(Calendar.WEEK_OF_YEAR, 2)).midnight()

            Timber.d("loadIndicators >> todayOnly: $todayOnly, startDate: $startDate, endDate: $endDate")

            // With no stored key, the fetch waits for RemoteConfig. The key is saved only if the
            // task succeeds, but the fetch runs either way.
            if (preferenceManager.appApiKey.isBlank()) {
                RemoteConfig().apply {
                    task.addOnCompleteListener {
                        if (it.isSuccessful) {
                            preferenceManager.appApiKey = appApiKey
                        }
                        // The listener callback is not a coroutine, so a new NanoTask is needed to
                        // call the suspend fetchIndicators.
                        NanoTask.launch {
                            fetchIndicators(country, category, startDate, endDate, todayOnly)
                        }
                    }
                }
            } else {
                fetchIndicators(country, category, startDate, endDate, todayOnly)
            }
        }
    }

    /**
     * Here indicator carries the category string that loadIndicators received.
     */
    private suspend fun fetchIndicators(
        country: String,
        indicator: String,
        startDate: Date,
        endDate: Date,
        todayOnly: Boolean
    ) {
        val apiResult = indicatorsRepository.getIndicatorsByCountry(country, indicator)

        when (apiResult) {
            is ApiResult.Success -> {
                // This must be set before refresh, because refresh groups the data held in this
                // state.
                _indicatorsUiState.update { indicatorsUiState ->
                    indicatorsUiState.copy(
                        data = apiResult.response,
                        error = null
                    )
                }

                Timber.d("loadedFromApi >> isLoadedFromCache: ${isLoadedFromCache.value}, isLoading: ${_indicatorsUiState.value.isLoading}")
                // refresh sets isLoading true, then false, and the callback below clears it again
                // along with any error.
                refresh(showLoader = true, country = country, category = indicator) {
                    Timber.d("refreshing result: ${apiResult.response.size}")
                    _indicatorsUiState.update {
                        it.copy(
                            isLoading = false,
                            error = null
                        )
                    }

                    /**cache data*/
                    executorService.execute {
                        // A full-window load replaces the whole cache, while a todayOnly load adds
                        // its rows to what is already stored.
                        if (!todayOnly) {
                            Timber.d("deleting old cache data >> ${startDate.firstDayOfMonth()}")
                            databaseManager.deleteAllIndicators()
                        }
                        Timber.d("inserting result: ${apiResult.response.size}")
                        databaseManager.insertAllIndicators(apiResult.response)
                        Timber.d("inserted result: ${apiResult.response.size}")
                    }

                    /**update meta data */
                    val currentCalendar = Date().toCalendar()
                    // Rounds the time down to the half hour: 14:47:12 becomes 14:30:00, and
                    // 14:12:05 becomes 14:00:00.
                    if (currentCalendar.get(Calendar.MINUTE) >= 30) {
                        currentCalendar.set(Calendar.MINUTE, 30)
                    } else {
                        currentCalendar.set(Calendar.MINUTE, 0)
                    }
                    currentCalendar.set(Calendar.SECOND, 0)
                    currentCalendar.set(Calendar.MILLISECOND, 0)
                    val currentTimeRoundedBackTo30Minutes = currentCalendar.time
                    Timber.d("new last load date >> $currentTimeRoundedBackTo30Minutes")
                    preferenceManager.lastIndicatorsLoadDate = currentTimeRoundedBackTo30Minutes

                    Timber.d("loadedFromApi >> isLoadedFromCache: ${isLoadedFromCache.value}, isLoading: ${_indicatorsUiState.value.isLoading}")

                }
            }

            is ApiResult.HttpError -> {
                // An error message is shown only when no data is held. If a list is already shown,
                // it stays and the error is cleared.
                _indicatorsUiState.update { it.copy(isLoading = false, error = if (it.data.isNullOrEmpty()) apiResult.message else null) }
            }

            is ApiResult.GenericError -> {
                _indicatorsUiState.update { it.copy(isLoading = false, error = if (it.data.isNullOrEmpty()) apiResult.error.message else null) }
            }

            else -> {
                // Any other ApiResult gets a fixed connection message, under the same rule about
                // data already held.
                _indicatorsUiState.update { it.copy(isLoading = false, error = if (it.data.isNullOrEmpty()) "Look's like you have bad internet connection" else null) }
            }
        }
    }

    /**
     * Checks the database on the executor thread, then falls back to the network from a coroutine
     * only on a cache miss. onComplete is never called if both sources come up empty or the
     * request fails.
     */
    fun fetchMarket(symbol: String, onComplete: (Market) -> Unit) {
        executorService.execute {
            val cachedData = databaseManager.findMarket(symbol)
            viewModelScope.launch {
                val finaResult = cachedData ?: marketsRepository.getMarketsBySymbols(setOf(symbol)).let {
                    (if (it is ApiResult.Success) it.response.firstOrNull() else null)
                }
                if (finaResult != null) {
                    onComplete.invoke(finaResult)
                }
            }
        }
    }

    /**
     * shutdown lets tasks already queued finish, but refuses any new ones.
     */
    override fun onCleared() {
        executorService.shutdown()
        super.onCleared()
    }
}
