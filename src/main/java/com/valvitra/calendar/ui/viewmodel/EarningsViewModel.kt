/*
 * Holds the earnings calendar screen's state. It loads earnings from the local database cache and
 * from the API, filters them by importance and country, and buckets them by calendar period and by
 * day label for display. Startup runs through the init block, whose cache observer seeds
 * `_earningsUiState`, calls `refresh` and decides whether `loadEarnings` should call the API.
 * `fetchEarnings` writes the response into state, refreshes again, rewrites the cache and stamps
 * the last load time. `reloadEarningsData` and `currentTimeZone` decide whether a `refresh` does
 * any work, so any code path that changes the list must set `reloadEarningsData` first.
 */
package com.valvitra.calendar.ui.viewmodel

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.valvitra.calendar.model.FilterPreference
import com.valvitra.calendar.network.ApiResult
import com.valvitra.calendar.network.Earnings
import com.valvitra.calendar.network.Market
import com.valvitra.calendar.network.repository.EarningsRepository
import com.valvitra.calendar.network.repository.MarketsRepository
import com.valvitra.calendar.shared.RemoteConfig
import com.valvitra.calendar.shared.UiState
import com.valvitra.calendar.storage.PreferenceManager
import com.valvitra.calendar.storage.database.DatabaseManager
import com.valvitra.calendar.utils.CalendarGroup
import com.valvitra.calendar.utils.NanoTask
import com.valvitra.calendar.utils.SocketIO
import com.valvitra.calendar.utils.extensions.add
import com.valvitra.calendar.utils.extensions.firstDayOfMonth
import com.valvitra.calendar.utils.extensions.format
import com.valvitra.calendar.utils.extensions.isNextWeek
import com.valvitra.calendar.utils.extensions.isThisMonth
import com.valvitra.calendar.utils.extensions.isThisWeek
import com.valvitra.calendar.utils.extensions.isToday
import com.valvitra.calendar.utils.extensions.isTomorrow
import com.valvitra.calendar.utils.extensions.isYesterday
import com.valvitra.calendar.utils.extensions.lastDayOfMonth
import com.valvitra.calendar.utils.extensions.midnight
import com.valvitra.calendar.utils.extensions.minus
import com.valvitra.calendar.utils.extensions.parseDateTime
import com.valvitra.calendar.utils.extensions.toCalendar
import com.valvitra.calendar.utils.extensions.update

import java.util.Calendar
import java.util.Date
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import kotlinx.coroutines.launch

import org.json.JSONObject

import timber.log.Timber

/**
 * Filter state lives in the FilterViewModel base, seeded with the stored earnings filter
 * preference; `setFilterPreference` writes each change back to `preferenceManager`.
 */
@HiltViewModel
class EarningsViewModel
@Inject
constructor(
    private val earningsRepository: EarningsRepository,
    internal val marketsRepository: MarketsRepository,
    internal val preferenceManager: PreferenceManager,
    private val databaseManager: DatabaseManager,
) : FilterViewModel(preferenceManager.earningsFilterPreference) {
    override val page: String
        get() = "Earnings"
    // A single thread runs `updateEarnings`, the database lookups in `fetchMarket` and the cache
    // writes after a fetch, so these jobs run one at a time and off the caller's thread; it is
    // shut down in `onCleared`.
    private val executorService: ScheduledExecutorService =
        Executors.newSingleThreadScheduledExecutor()

    // Its data is the flat, unbucketed list from the cache or the API. `refresh` reads it as the
    // only source for grouping, and `updateEarnings` and `fetchEarnings` replace items in it.
    internal val _earningsUiState = mutableStateOf(UiState<List<Earnings>>())
    val earningsUiState: State<UiState<List<Earnings>>>
        get() = _earningsUiState

    private val _notificationEarningsUiState = mutableStateOf(UiState<Any>())
    val notificationEarningsUiState: State<UiState<Any>>
        get() = _notificationEarningsUiState

    // Working buckets that `refresh` rebuilds from scratch. One item can sit in several groups,
    // for example a date that is today lands in TODAY and THIS_WEEK, and in THIS_MONTH when the
    // month matches.
    internal val _earningsData =
        mutableMapOf<CalendarGroup, MutableList<Earnings>>()

    // Observable copy of `_earningsData` for the UI, built by `groupEarningsItems`. For each group
    // it maps the long day label from `groupMap` (or "Other") to that day's earnings.
    val earningsData = mutableStateMapOf<CalendarGroup, Map<String, List<Earnings>>>()

    var filterPreferenceSearchTerm = mutableStateOf<String?>(null)


    // Set by `setSelectedEarnings`, together with the snapshots state below, which holds that
    // symbol's past results.
    private val _selectedEarningsItem = mutableStateOf<Earnings?>(null)
    val selectedEarningsItem: State<Earnings?>
        get() = _selectedEarningsItem

    private val _selectedEarningsSnapShotUiState = mutableStateOf(UiState<List<Earnings>>())
    val selectedEarningsSnapshotsUiState: State<UiState<List<Earnings>>>
        get() = _selectedEarningsSnapShotUiState


    val selectedEarningsCategories = mutableStateListOf<String>()
    val earningsSocketIO = mutableStateOf(SocketIO.calendarSocketIOInstance)

    // Compares the gap between now and `lastEarningsLoadDate` with 30 minutes. Because
    // `fetchEarnings` rounds the stored time down to the half hour, a load at 10:47 is stored as
    // 10:30, so the next API fetch is allowed after 11:00 rather than 11:17.
    private fun canFetchEarningsDataFromApi(): Boolean {
        val currentDate = Date()
        val duration = currentDate.minus(preferenceManager.lastEarningsLoadDate).time
        return duration > FETCH_FROM_API_MIN_DURATION
    }

    // Rebuilds `_earningsData` and `earningsData` from the list in `earningsUiState`, working in a
    // NanoTask inside viewModelScope. Every early return still invokes `onComplete`, and callers
    // depend on that to clear their loader.
    private fun refresh(showLoader: Boolean = false, onComplete: (() -> Unit)? = null) {
        viewModelScope.launch {
            NanoTask.launch {
                Timber.d("Refresh reloadEarningsData: $reloadEarningsData >> $filterPreference")
                // Nothing to redo when no reload is pending and the time zone the day keys were
                // built for is still current.
                if (!reloadEarningsData && currentTimeZone == preferenceManager.timezone) {
                    onComplete?.invoke()
                    return@launch
                }
                val earnings = earningsUiState.value.data
                // An empty or null list returns before the buckets are touched, so the earlier
                // groups stay on screen and `reloadEarningsData` stays set.
                if (earnings.isNullOrEmpty()) {
                    onComplete?.invoke()
                    return@launch
                }
                if (showLoader) {
                    _earningsUiState.update {
                        it.copy(isLoading = true)
                    }
                }
                // Countries are trimmed and lowercased so that they match the item countries,
                // which get the same treatment below; for example " US" matches "us".
                val countries =
                    (filterPreference.value as FilterPreference).countries.map {
                        it.trim().lowercase()
                    }
                val importance = (filterPreference.value as FilterPreference).importance
                Timber.d("Refresh with preference: ${filterPreference.value}")
                val sortedEarnings = earnings
                    .sortedByDescending { it.marketCapUSD?.toLong() ?: 0L }
                sortedEarnings.let { earningsList ->
                    _earningsData.clear()
                    // Calendar groups already computed per day key during this refresh
                    val groupsCache = mutableMapOf<String, Set<CalendarGroup>>()
                    // Day keys and labels depend on the time zone, so a zone change clears the
                    // label and period caches before any item is keyed again.
                    if (currentTimeZone != preferenceManager.timezone) {
                        currentTimeZone = preferenceManager.timezone
                        periodCacheMap.clear()
                        groupMap.clear()
                        groupsCache.clear()
                    }
                    for (earnings in earningsList) {
                        // An item whose date is missing or can't be parsed is dropped from every
                        // group.
                        val earningDate = earnings.date?.parseDateTime() ?: continue
                        val key = earningDate.format("yyyy-MM-dd") ?: "Other"
                        // `groupMap` memoises the display label for each day key and keeps it
                        // across refreshes until the time zone changes.
                        if (!groupMap.containsKey(key)) {
                            groupMap[key] =
                                earningDate.format(
                                    "EEEE, MMM dd yyyy",
                                ) ?: "Other"
                        }
                        // Computes the groups once per distinct day in this refresh rather than
                        // once per item.
                        val earningGroups =
                            groupsCache[key] ?: getCalendarGroups(earningDate).also {
                                groupsCache[key] = it
                            }
                        earningGroups.forEach { group ->
                            val groupEarnings = _earningsData[group] ?: arrayListOf()
                            run filter@{
                                // Filter by Importance
                                if (importance.isNotEmpty() && (importance.contains(earnings.importance ?: 1)).not()) {
                                    return@filter
                                }
                                // Filter by Countries
                                if ("all" != (filterPreference.value as FilterPreference).selections) {
                                    if (earnings.country.isNullOrBlank() ||
                                        earnings.country?.trim()
                                            ?.lowercase() !in countries
                                    ) {
                                        return@filter
                                    }
                                }
                                try {
                                    groupEarnings.add(earnings)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                            // The list is stored even when the filter rejected the item, so each
                            // group an item's date falls in exists, possibly with an empty list.
                            _earningsData[group] = groupEarnings
                        }
                    }
                    // A fresh map is passed as the store that `groupEarningsItems` uses to spot
                    // repeated symbols.
                    groupEarningsItems(mutableMapOf())
                }
                if (showLoader) {
                    _earningsUiState.update {
                        it.copy(isLoading = false)
                    }
                }
                onComplete?.invoke()
                // Cleared only after `onComplete` has run, so the callback still sees the pending
                // reload flag.
                reloadEarningsData = false
            }
        }
    }

    // A date can fall into several groups. Insertion order follows the checks, from yesterday
    // through this month. A date outside all these ranges returns an empty set and so appears in
    // no bucket.
    internal fun getCalendarGroups(date: Date): Set<CalendarGroup> {
        val groups = linkedSetOf<CalendarGroup>()
        if (date.isYesterday()) {
            groups.add(CalendarGroup.YESTERDAY)
        }
        if (date.isToday()) {
            groups.add(CalendarGroup.TODAY)
        }
        if (date.isTomorrow()) {
            groups.add(CalendarGroup.TOMORROW)
        }
        if (date.isThisWeek()) {
            groups.add(CalendarGroup.THIS_WEEK)
        }
        if (date.isNextWeek()) {
            groups.add(CalendarGroup.NEXT_WEEK)
        }
        if (date.isThisMonth()) {
            groups.add(CalendarGroup.THIS_MONTH)
        }
        return groups
    }

    // A reload is flagged when selections, importance or the category set changes. Categories are
    // compared by size and by membership, so only a reordering, such as [a, b] becoming [b, a], is
    // not a change.
    override fun setFilterPreference(preference: FilterPreference) {
        Timber.d("setting new preference: $preference")
        viewModelScope.launch {
            val oldPreference = filterPreference.value as FilterPreference
            if (oldPreference.selections != preference.selections ||
                oldPreference.importance != preference.importance ||
                oldPreference.categories.size != preference.categories.size ||
                preference.categories.any { it !in oldPreference.categories }
            ) {
                Timber.d("Accepted new preference: $preference")
                reloadEarningsData = true
            }
            // The base class stores the preference first; the value it stored is then the one
            // persisted.
            super.setFilterPreference(preference)
            preferenceManager.earningsFilterPreference = filterPreference.value as FilterPreference
            // The loader shows only when a reload is pending. The refresh callback clears it on
            // every path, including the refresh's early returns.
            _earningsUiState.update {
                it.copy(isLoading = reloadEarningsData)
            }
            refresh(showLoader = true) {
                _earningsUiState.update {
                    it.copy(isLoading = false)
                }
            }
        }
    }

    // Stores the selection and loads that symbol's past results for the detail screen. The
    // lookback depends on `fiscalReference`: Monthly goes back 5 months, Bi Weekly 10 weeks,
    // Weekly 5 weeks and Yearly 5 years, with 1 year for anything else. The start is then moved to
    // the first day of its month, and the end is the last day of the current month.
    fun setSelectedEarnings(earnings: Earnings?) {
        viewModelScope.launch {
            _selectedEarningsItem.value = earnings
            _selectedEarningsSnapShotUiState.value = UiState(isLoading = true)
            val fromCal = Date().toCalendar()
            when (earnings?.fiscalReference) {
                "Monthly" -> {
                    fromCal.add(Calendar.MONTH, -5)
                }

                "Bi Weekly" -> {
                    fromCal.add(Calendar.WEEK_OF_YEAR, -10)
                }

                "Weekly" -> {
                    fromCal.add(Calendar.WEEK_OF_YEAR, -5)
                }

                "Yearly" -> {
                    fromCal.add(Calendar.YEAR, -5)
                }

                else -> {
                    fromCal.add(Calendar.YEAR, -1)
                }
            }
            val from = fromCal.time.firstDayOfMonth().format("yyyy-MM-dd")
            val to = Date().lastDayOfMonth().format("yyyy-MM-dd")

            // The past results of this symbol over that range become the detail screen's
            // snapshots.
            val response = earningsRepository.getEarningsByTickers(setOf(earnings?.symbol ?: ""), from, to)
            // Any result other than Success shows the same generic error.
            _selectedEarningsSnapShotUiState.value = if (response is ApiResult.Success) {
                UiState(data = response.response)
            } else {
                UiState(error = "Something went wrong")
            }
        }
    }

    // Applies one pushed update to the current list on the executor thread. `getString` from
    // org.json throws when a key is absent, so the payload must carry all six keys. Only the first
    // item with a matching symbol is updated.
    fun updateEarnings(data: JSONObject) {
        executorService.execute {
            Timber.d("earnings data: $data")
            data.apply {
                val earningsId = getString("EarningsId")
                val symbol = getString("Symbol")
                val actual = getString("Actual")
                val previous = getString("Previous")
                val forecast = getString("Forecast")
                val dateStr = getString("Date")
                _earningsUiState.value.data?.let { earnings ->
                    val index = earnings.indexOfFirst { item -> item.symbol == symbol }
                    // An update for a symbol that isn't in the list is ignored.
                    if (index == -1) return@execute
                    val newData = earnings[index]
                    // A blank field in the payload keeps the stored value, so a partial update
                    // never wipes a field.
                    val newEarningsData = newData.copy(
                        actual = if (actual.isBlank()) newData.actual else actual,
                        date = if (dateStr.isBlank()) newData.date else dateStr,
                        forecast = if (forecast.isBlank()) newData.forecast else forecast,
                        previous = if (previous.isBlank()) newData.previous else previous,
                    )
                    // Update Database in background.
                    databaseManager.insertEarnings(
                        newEarningsData
                    )
                    // The item is replaced at the index found in the snapshot read above.
                    _earningsUiState.update {
                        val updatedData = it.data?.toMutableList()
                        updatedData?.set(
                            index, newEarningsData
                        )
                        it.copy(data = updatedData)
                    }
                    // Setting the flag makes the following `refresh` do the work instead of
                    // returning early.
                    reloadEarningsData = true
                    refresh {
                        _earningsUiState.update {
                            it.copy(isLoading = false)
                        }
                    }
                    return@execute
                }
            }
        }
    }

    // Picks the fetch window. With `todayOnly` it runs from yesterday to tomorrow; otherwise it
    // runs from one week back to two weeks ahead. Both bounds go through `midnight()`.
    private fun loadEarnings(todayOnly: Boolean = false) {
        NanoTask.launch {
            reloadEarningsData = true
            _earningsUiState.update {
                it.copy(isLoading = true)
            }
            val startDate = Date().let {
                (if (todayOnly) {
                    it.add(Calendar.DAY_OF_YEAR, -1)
                } else {
                    it.add(Calendar.WEEK_OF_YEAR, -1)
                }).midnight()
            }
            val endDate = Date().let {
                (if (todayOnly) {
                    it.add(Calendar.DAY_OF_YEAR, 1)
                } else {
                    it.add(Calendar.WEEK_OF_YEAR, 2)
                }).midnight()
            }
            Timber.d(
                "loadEarnings >> todayOnly: $todayOnly, startDate: $startDate, endDate: $endDate"
            )
            // With no API key stored, the remote config is fetched first. The earnings fetch then
            // runs whether or not that succeeded, inside a new NanoTask, because the completion
            // listener is a plain callback and `fetchEarnings` suspends.
            if (preferenceManager.appApiKey.isBlank()) {
                val config = RemoteConfig()
                config.task.addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        preferenceManager.appApiKey = config.appApiKey
                    }
                    NanoTask.launch {
                        fetchEarnings(startDate, endDate, todayOnly)
                    }
                }
            } else {
                fetchEarnings(startDate, endDate, todayOnly)
            }
        }
    }

    private var cacheEarningsLiveData: LiveData<List<Earnings>>? = null

    // Acts only while the state holds no data. Later database emissions, such as the one that
    // follows `insertAllEarnings`, are ignored once the list is filled. An empty cache leaves the
    // list empty, so `refresh` returns early and its callback starts a full load.
    private var observer = Observer<List<Earnings>> { earningsData ->
        if (_earningsUiState.value.data?.isNotEmpty() == true) {
            return@Observer
        }
        Timber.d("Inside observer: ${earningsData.size}")
        _earningsUiState.update {
            it.copy(isLoading = true, data = earningsData)
        }
        refresh(showLoader = false) {
            isLoadedFromCache.value = true
            Timber.d(
                "loadedFromCache: ${isLoadedFromCache.value}, isLoading: ${_earningsUiState.value.isLoading} lastTime > ${preferenceManager.lastEarningsLoadDate}"
            )
            if (earningsData.isEmpty()) {
                loadEarnings()
            } else if (canFetchEarningsDataFromApi()) {
                // A stale cache whose last load was this month only needs the narrow window, which
                // is merged into the list. Otherwise a full load replaces the list.
                loadEarnings(todayOnly = preferenceManager.lastEarningsLoadDate.isThisMonth())
            } else {
                _earningsUiState.update {
                    it.copy(isLoading = false)
                }
                Timber.d("skip fetch from api")
            }
        }
    }
    // Set to true after the first refresh from the cache has finished.
    var isLoadedFromCache = mutableStateOf(false)
    internal val periodCacheMap = mutableMapOf<String, Map<CalendarGroup, Boolean>>()
    // Starts as true so that the first refresh from the cache builds the buckets.
    internal var reloadEarningsData = true
    internal val groupMap = mutableMapOf<String, String>()
    // The time zone that the `groupMap` labels and the day keys were built for.
    internal var currentTimeZone = preferenceManager.timezone

    // This block comes after the fields the observer reads. `observeForever` can deliver a value
    // that is already cached straight away, so those fields must be set before the observer is
    // registered.
    init {
        Timber.d("Fetching from cache")
        cacheEarningsLiveData = databaseManager.allEarnings
        cacheEarningsLiveData?.observeForever(observer)
    }

    // `observeForever` has no lifecycle to detach the observer, so it is removed here. `shutdown`
    // lets tasks already queued on the executor finish.
    override fun onCleared() {
        cacheEarningsLiveData?.removeObserver(observer)
        executorService.shutdown()
        super.onCleared()
    }

    // A full load replaces the list. A `todayOnly` load only replaces items whose symbol is
    // already present, so the list keeps its length and order. For example, [A, B, C] with a
    // response [B', D] becomes [A, B', C]. When the response repeats a symbol, `associateBy` keeps
    // the last copy, and only the first list entry with that symbol is replaced.
    internal suspend fun fetchEarnings(startDate: Date, endDate: Date, todayOnly: Boolean) {
        val startDateStr = startDate.format("yyyy-MM-dd") ?: ""
        val endDateStr = endDate.format("yyyy-MM-dd") ?: ""
        val result = earningsRepository.getEarnings(startDateStr, endDateStr)
        when (result) {
            is ApiResult.Success -> {
                if (!todayOnly) {
                    _earningsUiState.update {
                        it.copy(data = result.response, error = null)
                    }
                } else {
                    _earningsUiState.update {
                        val today = it.data ?: emptyList()
                        val list = today.toMutableList()
                        val contactMap = result.response.associateBy { it.symbol }.toMutableMap()
                        val iterator = list.iterator().withIndex()
                        while (iterator.hasNext()) {
                            val next = iterator.next()
                            if (contactMap.isNotEmpty()) {
                                // Search for item that has to change.
                                val item = next.value
                                val index = next.index
                                val newItem = contactMap[item.symbol]
                                if (newItem != null) {
                                    list[index] = newItem
                                    // Remove the item from contact map when we do change not to
                                    // traverse whole list if there are no items to replace
                                    contactMap.remove(item.symbol)
                                }
                            }
                        }
                        it.copy(data = list)
                    }
                }
                Timber.d(
                    "loadedFromApi >> isLoadedFromCache: ${isLoadedFromCache.value}, isLoading: ${_earningsUiState.value.isLoading}"
                )
                // Once the refresh is done, the loader and error are cleared and the cache is
                // rewritten on the executor. A full load first empties the table.
                refresh(showLoader = true) {
                    Timber.d("refreshing result: ${result.response.size}")
                    _earningsUiState.update {
                        it.copy(
                            isLoading = false,
                            error = null
                        )
                    }
                    executorService.execute {
                        if (!todayOnly) {
                            Timber.d("deleting old cache data >> ${startDate.firstDayOfMonth()}")
                            databaseManager.deleteAllEarnings()
                        }
                        Timber.d("inserting result: ${result.response.size}")
                        databaseManager.insertAllEarnings(result.response)
                        Timber.d("inserted result: ${result.response.size}")
                    }
                    // The last load time is rounded down to the hour or half hour: 10:47:12
                    // becomes 10:30:00 and 10:12 becomes 10:00:00.
                    val cal = Date().toCalendar()
                    if (cal.get(Calendar.MINUTE) >= 30) {
                        cal.set(Calendar.MINUTE, 30)
                    } else {
                        cal.set(Calendar.MINUTE, 0)
                    }
                    cal.set(Calendar.SECOND, 0)
                    cal.set(Calendar.MILLISECOND, 0)
                    val newTime = cal.time
                    Timber.d("new last load date >> $newTime")
                    preferenceManager.lastEarningsLoadDate = newTime
                    Timber.d(
                        "loadedFromApi >> isLoadedFromCache: ${isLoadedFromCache.value}, isLoading: ${_earningsUiState.value.isLoading}"
                    )
                }
            }

            is ApiResult.HttpError -> {
                // For every failure, an error is shown only when there is no list to show;
                // otherwise the old data stays and the error is dropped.
                _earningsUiState.update {
                    it.copy(
                        isLoading = false,
                        error = if (it.data?.isNotEmpty() == true) null else result.message
                    )
                }
            }

            is ApiResult.GenericError -> {
                _earningsUiState.update {
                    it.copy(
                        isLoading = false,
                        error = if (it.data?.isNotEmpty() == true) null else result.error.message
                    )
                }
            }

            else -> {
                _earningsUiState.update {
                    it.copy(
                        isLoading = false,
                        error = if (it.data?.isNotEmpty() == true) null
                        else "Look's like you have bad internet connection"
                    )
                }
            }
        }
    }

    fun reload(todayOnly: Boolean = false) {
        // A call made while a load is in progress is dropped rather than queued.
        if (_earningsUiState.value.isLoading) return
        loadEarnings(todayOnly)
    }

    // Looks the market up in the database on the executor thread, then falls back to the API
    // inside a coroutine. `onComplete` runs only when a market is found, so a failure produces no
    // callback.
    fun fetchMarket(symbol: String, onComplete: (Market) -> Unit) {
        executorService.execute {
            var market = databaseManager.findMarket(symbol)
            viewModelScope.launch {
                if (market == null) {
                    val result = marketsRepository.getMarketsBySymbols(setOf(symbol))
                    when (result) {
                        is ApiResult.Success -> {
                            market = result.response.firstOrNull()
                        }

                        else -> {}
                    }
                }
                market?.let {
                    onComplete(it)
                }
            }
        }
    }

    // Turns each non-watchlist bucket into a map from day label to items and publishes it to
    // `earningsData`. It iterates over a copy of `_earningsData`. On an exception it starts again
    // with a cleared symbol store, up to 5 retries.
    private fun groupEarningsItems(symbols: MutableMap<String, Earnings>, retry: Int = 0) {
        try {
            if (_earningsData.isEmpty()) {
                earningsData.clear()
            } else {
                val oldData = HashMap(_earningsData)
                oldData.forEach {
                    val group = it.key
                    if (group != CalendarGroup.WATCHLIST) {
                        val earningsSet = it.value.toList()
                        val groupedEarnings = earningsSet.groupBy {
                            try {
                                // Within one group, a symbol seen before goes under "Duplicate"
                                // and is then discarded. Since `symbols` is cleared after each
                                // group, the same symbol can still appear in several groups.
                                if (symbols.containsKey(it.symbol)) {
                                    "Duplicate"
                                } else {
                                    // Falls back to "Other" when the date is missing or can't be
                                    // parsed, or when `groupMap` has no label for that day.
                                    val label = it.date?.parseDateTime()?.format("yyyy-MM-dd")?.let { day -> groupMap[day] } ?: "Other"
                                    symbols[it.symbol] = it
                                    label
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                                "Unknown"
                            }
                        }.toMutableMap()
                        val duplicates = groupedEarnings.remove("Duplicate")
                        if (duplicates != null) {
                            val mapOf =
                                duplicates.map { item -> item.let { "${it.symbol}:${it.name}" } }
                            Timber.d("Duplicate Earnings items $mapOf")
                        }
                        // Removing "Other" and putting it back moves it to the end of the map's
                        // insertion order, so it is listed after the real days.
                        val others = groupedEarnings.remove("Other") ?: mutableListOf()
                        if (others.isNotEmpty()) {
                            groupedEarnings["Other"] = others
                        }
                        earningsData[group] = groupedEarnings
                        symbols.clear()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            if (retry < 5) {
                symbols.clear()
                groupEarningsItems(symbols, retry + 1)
            }
        }
    }

    companion object {
        private const val FETCH_FROM_API_MIN_DURATION = 1_000 * 60 * 30 // 30 min
    }
}
