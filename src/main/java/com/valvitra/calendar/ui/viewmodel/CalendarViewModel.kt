/*
 * Turns a list of calendar items into filtered, grouped state for a Compose calendar screen. Items
 * arrive from three places: the local database through an observer set up in init, the API through
 * loadCalendar and fetchCalendar, and pushed JSON through updateCalendar. Each of these writes the
 * flat list into calendarUiState and then calls refresh. refresh filters that list by the stored
 * filter preference, sorts each item into time periods such as today or this week, and publishes
 * per-period maps keyed by day heading in calendarData. reloadCalendarData and currentTimeZone
 * decide whether refresh redoes this work, and the period and heading caches are kept across calls
 * until the time zone changes.
 */
package com.valvitra.calendar.ui.viewmodel

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.valvitra.calendar.model.FilterPreference
import com.valvitra.calendar.network.ApiResult
import com.valvitra.calendar.network.Calendar
import com.valvitra.calendar.network.ItemToWatch
import com.valvitra.calendar.network.repository.CalendarRepository
import com.valvitra.calendar.shared.RemoteConfig
import com.valvitra.calendar.shared.UiState
import com.valvitra.calendar.storage.PreferenceManager
import com.valvitra.calendar.storage.database.DatabaseManager
import com.valvitra.calendar.utils.CATEGORIES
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
import java.util.Date
import java.util.concurrent.Executors
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch
import org.json.JSONObject
import timber.log.Timber

/**
 * Built through Hilt. It passes the stored calendar filter preference to FilterViewModel, whose
 * filterPreference and selected category, importance and country lists this class reads and seeds
 * in init.
 */
@HiltViewModel
class CalendarViewModel @Inject constructor(private val calendarRepository: CalendarRepository, private val preferenceManager: PreferenceManager, private val databaseManager: DatabaseManager) :
    FilterViewModel(preferenceManager.calendarFilterPreference) {

    /**
     * Kept so that onCleared can detach the observer that init attached with observeForever.
     */
    private var cacheCalendarLiveData: LiveData<List<Calendar>>? = null
    /**
     * Assigned first thing in init, before observeForever and onCleared use it.
     */
    private lateinit var observer: Observer<List<Calendar>>
    /**
     * A single thread, so updateCalendar, the database writes after a fetch and the notification
     * lookup run one at a time in the order they were submitted.
     */
    private val executorService = Executors.newSingleThreadScheduledExecutor()

    /**
     * Starts in loading so a loader shows until the cache or the API fills data. Holds the flat,
     * unfiltered list, and every path that changes it then calls refresh.
     */
    private val _calendarUiState = mutableStateOf(UiState<List<Calendar>>(isLoading = true))
    val calendarUiState: State<UiState<List<Calendar>>> = _calendarUiState

    /**
     * Only its loading flag is used, and it is set while fetchCalendarFromNotification runs.
     */
    private val _notificationCalendarUiState = mutableStateOf(UiState<Any>())
    val notificationCalendarUiState: State<UiState<Any>> = _notificationCalendarUiState

    /**
     * Working buckets filled by refresh. Every period gets each item whose date falls inside it,
     * so one item can sit in several groups, for example both TODAY and THIS_WEEK.
     */
    private val _calendarData = mutableMapOf<CalendarGroup, MutableList<Calendar>>()
    /**
     * Published result: for each period, a map from day heading to items, rebuilt from
     * _calendarData by groupCalendarItems.
     */
    val calendarData = mutableStateMapOf<CalendarGroup, Map<String, List<Calendar>>>()

    var filterPreferenceSearchTerm = mutableStateOf<String?>(null)

    private val _selectedCalendarItem = mutableStateOf<Calendar?>(null)
    val selectedCalendarItem: State<Calendar?> = _selectedCalendarItem

    /**
     * The selected calendar item; setting it runs setSelectedCalendar, which also loads its
     * snapshots.
     */
    var selectedCalendar: Calendar?
        get() = _selectedCalendarItem.value
        @JvmName("selectCalendar") set(value) = setSelectedCalendar(value)

    /**
     * The watch list is held by SSOViewModel; the host points these at its members
     * (toggleCalendarWatchList, and the replacement of the stored list after a delete).
     */
    var toggleWatchlist: (Calendar?) -> Unit = {}
    var updateWatchlist: (List<ItemToWatch>, Boolean) -> Unit = { _, _ -> }

    /**
     * Called with the country and category of an opened indicator; the host sets it.
     */
    var onItemClick: (String?, String?) -> Unit = { _, _ -> }

    /**
     * Snapshots for selectedCalendarItem, filled by setSelectedCalendar. It holds the loading
     * state while the request runs, then the data or an error.
     */
    private val _selectedCalendarSnapShotUiState = mutableStateOf(UiState<List<Calendar>>())
    val selectedCalendarSnapshotsUiState: State<UiState<List<Calendar>>> =
        _selectedCalendarSnapShotUiState

    val calendarSocketIO = mutableStateOf(SocketIO.calendarSocketIOInstance)

    /**
     * Set to true once the cache observer's first refresh finishes.
     */
    var isLoadedFromCache = mutableStateOf(false)

    /**
     * Caches, for each raw date string, whether it falls in each period, so each string is parsed
     * once. It is cleared together with groupMap when the time zone changes, because period
     * membership depends on the zone used for parsing.
     */
    private val periodCacheMap = mutableMapOf<String, MutableMap<CalendarGroup, Boolean>>()
    /**
     * Maps a raw date string to its heading, formatted as EEEE, MMM dd yyyy, or "Other" when the
     * string does not parse. isTimeLine fills it and groupCalendarItems reads it.
     */
    private val groupMap = mutableMapOf<String?, String>()
    /**
     * The zone the caches were built for. refresh compares it with the stored timezone to force a
     * rebuild.
     */
    private var currentTimeZone: String? = preferenceManager.timezone
    /**
     * True means calendarData is stale and refresh must rebuild it. Loads, pushed updates and
     * changed filters set it, and only a completed rebuild in refresh clears it. It starts true so
     * the first refresh does real work.
     */
    private var reloadCalendarData: Boolean = true

    init {
        // Runs on every emission of the cached table, but acts only while the state holds no data.
        // Once the cache or the API has filled the list, later emissions are ignored, including
        // those caused by this class's own inserts.
        observer = Observer { list ->
            if (_calendarUiState.value.data.isNullOrEmpty()) {
                Timber.d("Inside observer: ${list.size}")
                // Keeps isLoading true while the cached list is shown and grouped. The decision
                // below ends the loading state.
                _calendarUiState.update {
                    it.copy(
                        isLoading = true, data = list
                    )
                }

                // refresh uses the default showLoader of false. Its completion block decides
                // whether to call the API.
                refresh {
                    isLoadedFromCache.value = true
                    Timber.d(
                        "loadedFromCache: ${isLoadedFromCache.value}, isLoading: ${_calendarUiState.value.isLoading} lastTime > ${preferenceManager.lastCalendarLoadDate}"
                    )
                    // An empty cache triggers a full-range fetch.
                    if (list.isEmpty()) {
                        loadCalendar()
                    } else {
                        if (canFetchCalendarDataFromApi()) {
                            // If the last load happened this month, only the yesterday-to-tomorrow
                            // window is fetched and merged into the cached list. Otherwise the
                            // whole range is fetched again.
                            val todayOnly = preferenceManager.lastCalendarLoadDate.isThisMonth()
                            loadCalendar(todayOnly)
                        } else {
                            // The cache is recent enough, so the loader stops without a network
                            // call.
                            _calendarUiState.update { it.copy(isLoading = false) }
                            Timber.d("skip fetch from api")
                        }
                    }
                }
            }
        }

        // Copies the saved preference into FilterViewModel's editable selections, so the filter UI
        // starts from the stored values.
        selectedCategories.clear()
        selectedCategories.addAll(filterPreference.value.categories)

        selectedImportance.clear()
        selectedImportance.addAll(filterPreference.value.importance)

        selectedCountries.clear()
        selectedCountries.addAll(filterPreference.value.countries)


        Timber.d("Fetching from cache")
        // observeForever has no lifecycle owner, so the observer gets every change to the calendar
        // table from this point on until the view model is cleared.
        cacheCalendarLiveData = databaseManager.getAllCalendars()?.apply {
            observeForever(observer)
        }
    }

    override fun onCleared() {
        // Needed because observeForever is not tied to a lifecycle. observer is always initialised
        // by now, since init assigns it before anything else.
        cacheCalendarLiveData?.removeObserver(observer)
        super.onCleared()
    }

    override val page: String
        get() = "Calendar"

    /**
     * True when more than 30 minutes (1,800,000 ms) have passed since lastCalendarLoadDate. That
     * date is stored rounded down to the half hour, so a load at 10:40 is stored as 10:30 and the
     * next fetch is allowed after 11:00.
     */
    private fun canFetchCalendarDataFromApi(): Boolean {
        val diff = Date().minus(preferenceManager.lastCalendarLoadDate)
        return diff.time > (30 * 60 * 1000)
    }

    /**
     * A null date gives false. On the first call for a string, it parses the string in the stored
     * timezone, records all six period flags and the heading, then answers from that map. An
     * unparseable string gets all six flags false and the heading "Other". Any period outside
     * those six, such as WATCHLIST, falls through to false.
     */
    private fun isTimeLine(period: CalendarGroup, dateTime: String?): Boolean {
        if (dateTime == null) return false
        val map = periodCacheMap[dateTime]
        if (map != null) {
            return map[period] ?: false
        } else {
            if (!periodCacheMap.contains(dateTime)) {
                val date: Date? = dateTime.parseDateTime(to = preferenceManager.timezone)
                periodCacheMap[dateTime] = mutableMapOf()
                periodCacheMap[dateTime]?.apply {
                    this[CalendarGroup.YESTERDAY] = date != null && date.isYesterday()
                    this[CalendarGroup.TODAY] = date != null && date.isToday()
                    this[CalendarGroup.TOMORROW] = date != null && date.isTomorrow()
                    this[CalendarGroup.THIS_WEEK] = date != null && date.isThisWeek()
                    this[CalendarGroup.NEXT_WEEK] = date != null && date.isNextWeek()
                    this[CalendarGroup.THIS_MONTH] = date != null && date.isThisMonth()
                }
                // This heading becomes the key of the inner maps in calendarData.
                val groupKey = date?.format("EEEE, MMM dd yyyy") ?: "Other"
                groupMap[dateTime] = groupKey
            }
            return periodCacheMap[dateTime]?.get(period) ?: false
        }
    }

    /**
     * Persists and applies a new filter. reloadCalendarData is set only when the selection
     * actually differs; otherwise refresh may skip regrouping.
     */
    override fun setFilterPreference(preference: FilterPreference) {

        Timber.d("setting new preference: $preference")
        viewModelScope.launch {
            // return@run leaves only this block, so an unchanged preference still reaches the
            // super call, the save and refresh below.
            run {
                // Compares only selections, importance, the country sets and the category sets,
                // the categories counted by size and membership. When these match,
                // reloadCalendarData keeps whatever value it already had.
                if (filterPreference.value.let { existing ->
                        existing.selections == preference.selections && existing.importance == preference.importance &&
                                existing.countries.toSet() == preference.countries.toSet() &&
                                existing.categories.size == preference.categories.size && (preference.categories.isEmpty() || preference.categories.none { !existing.categories.contains(
                            it
                        ) })
                    }) return@run

                Timber.d("Accepted new preference: $preference")
                reloadCalendarData = true
            }

            // This must come before refresh, because refresh reads filterPreference.value.
            super.setFilterPreference(preference)

            // Saved so that the next init restores the same selections.
            preferenceManager.calendarFilterPreference = filterPreference.value
            // The loader shows only when a rebuild will actually happen.
            _calendarUiState.update { it.copy(isLoading = reloadCalendarData) }
            refresh(showLoader = true) {
                _calendarUiState.update { it.copy(isLoading = false) }
            }
        }
    }

    /**
     * The item's reference sets the lookback: Weekly is 5 weeks, Bi Weekly is 10 weeks, Monthly is
     * 5 months, Yearly is 5 years, and anything else, including a null item, is 1 year. The
     * request then runs from the first day of that month to the last day of the current month.
     */
    fun setSelectedCalendar(calendarItem: Calendar?) {
        viewModelScope.launch {
            _selectedCalendarItem.value = calendarItem
            _selectedCalendarSnapShotUiState.value = UiState(true)

            val calendar = Date().toCalendar()
            when (calendarItem?.reference) {
                "Weekly" -> calendar.add(java.util.Calendar.WEEK_OF_YEAR, -5)
                "Bi Weekly" -> calendar.add(java.util.Calendar.WEEK_OF_YEAR, -10)
                "Monthly" -> calendar.add(java.util.Calendar.MONTH, -5)
                "Yearly" -> calendar.add(java.util.Calendar.YEAR, -5)
                else -> calendar.add(java.util.Calendar.YEAR, -1)
            }

            // For a Monthly item, "now" minus 5 months, moved to the first of that month, becomes
            // the start date.
            val startDate = calendar.time.firstDayOfMonth().format("yyyy-MM-dd")
            val endDate = Date().lastDayOfMonth().format("yyyy-MM-dd")

            // The ticker is used, or the calendarId when ticker is null, cut at its first colon,
            // so "ABC:XY" becomes "ABC". A null item sends "".
            val response = calendarRepository.getCalendarsByTickers(
                setOf((calendarItem?.ticker ?: calendarItem?.calendarId)?.split(":")?.get(0) ?: ""), startDate, endDate
            )
            if (response is ApiResult.Success) {
                // Compares only month-of-year numbers. An item whose date does not parse counts as
                // month 0 (January), so it matches in every month except January.
                val previousStartIndex = response.response.indexOfFirst {
                    val currentMonth = Date().toCalendar()[java.util.Calendar.MONTH]
                    val month = it.date?.parseDateTime()?.toCalendar()?.get(java.util.Calendar.MONTH) ?: 0
                    currentMonth > month
                }
                // Up to three items are kept. If no item matched, the index is -1 and the start is
                // clamped to 0.
                _selectedCalendarSnapShotUiState.value = UiState(
                    data = response.response.subList(
                        previousStartIndex.coerceAtLeast(0).coerceAtMost(response.response.size),
                        (previousStartIndex.coerceAtLeast(0) + 3).coerceAtMost(response.response.size)
                    )
                )
            } else {
                // Any non-success result shows the same fixed message.
                _selectedCalendarSnapShotUiState.value = UiState(error = "Something went wrong")
            }
        }
    }


    /**
     * Rebuilds calendarData from calendarUiState data under the current filter, but only when
     * reloadCalendarData is set or the stored timezone differs from currentTimeZone. onComplete is
     * called on every path, including null or empty data and the skipped case.
     */
    fun refresh(showLoader: Boolean = false, onComplete: (() -> Unit)? = null) {
        viewModelScope.launch {
            NanoTask.launch {
                Timber.d("Refresh reloadCalendarData: $reloadCalendarData >> $filterPreference")
                if (reloadCalendarData || currentTimeZone != preferenceManager.timezone) {
                    // Returning here leaves reloadCalendarData set, so the next refresh tries
                    // again once data exists.
                    val data = _calendarUiState.value.data ?: run {
                        onComplete?.invoke()
                        return@launch
                    }
                    if (data.isEmpty()) {
                        onComplete?.invoke()
                        return@launch
                    }
                    if (showLoader) _calendarUiState.update { it.copy(isLoading = true) }

                    // Countries are compared trimmed and lowercased on both sides.
                    val selectedCountries = filterPreference.value.countries.map { it.trim().lowercase() }
                    val selectedImportance = filterPreference.value.importance
                    // Each selected category name expands through CATEGORIES into the item
                    // categories it covers. A name not found in CATEGORIES adds nothing.
                    val selectedCategories = filterPreference.value.categories.flatMap { category ->
                        CATEGORIES[category] ?: emptyList()
                    }.toSet()
                    Timber.d("Refresh with preference: ${filterPreference.value}")
                    // Cleared so that buckets from the previous filter do not carry over.
                    _calendarData.clear()
                    // The sort key is a string of the date span, the first 16 characters of the
                    // date, country, 3 minus importance, and event. Importance 3 becomes "0" and 1
                    // becomes "2", so more important items sort first within the same time and
                    // country.
                    data.sortedBy {
                        "${it.dateSpan} ${it.date?.slice(0..15)} ${it.country} ${3 - (it.importance ?: 0)} ${it.event}"
                    }.also { calendarList ->
                        if (currentTimeZone != preferenceManager.timezone) {
                            // The zone is updated and both caches are dropped, so isTimeLine
                            // reparses every date in the new zone.
                            currentTimeZone = preferenceManager.timezone
                            periodCacheMap.clear()
                            groupMap.clear()
                        }
                        // An item is kept when: its importance is in the selected set, or that set
                        // is empty; its category is not Holidays or Calendar; its country matches,
                        // unless selections is "all"; and its category matches. A category matches
                        // when none or all categories are chosen, when the item's category is in
                        // the expanded set, or when Bond Auctions is chosen and the event contains
                        // "Auction".
                        calendarList.forEach calendarList@{ item ->
                            if (item.toString() == "null") return@calendarList
                            if (selectedImportance.isEmpty() || item.importance in selectedImportance) {
                                if (item.category.equals("Holidays", ignoreCase = true)) return@calendarList
                                if (item.category.equals("Calendar", ignoreCase = true)) return@calendarList
                                if ((("all" == filterPreference.value.selections) || (item.country?.isNotBlank() == true && selectedCountries.contains(
                                        item.country?.trim()?.lowercase()
                                    ))) && (selectedCategories.isEmpty() || filterPreference.value.categories.size == CATEGORIES.size || (item.category != null && (item.category in selectedCategories || (filterPreference.value.categories.contains(
                                        "Bond Auctions"
                                    ) && (item.event?:"").contains("Auction")))))
                                ) {
                                    // Every period except WATCHLIST receives an entry, even an
                                    // empty one. So _calendarData becomes non-empty as soon as one
                                    // item passes the filter.
                                    CalendarGroup.entries.toMutableList().also { it.remove(CalendarGroup.WATCHLIST) }.forEach { group ->
                                        val items = _calendarData[group] ?: mutableListOf()
                                        if (isTimeLine(group, item.date)) {
                                            try {
                                                items.add(item)
                                            } catch (e: Exception) {
                                                e.printStackTrace()
                                            }
                                        }
                                        _calendarData[group] = items
                                    }
                                }
                            }
                        }
                    }

                    // Allows up to five further attempts of groupCalendarItems after an exception.
                    var retryCount = 0
                    // For each period, this buckets items by heading and drops any item whose
                    // calendarId has already appeared in that period. The calendarData parameter
                    // is that id set, cleared after each period, so an id can appear once in each
                    // of several periods.
                    fun groupCalendarItems(calendarData: MutableMap<String?, Calendar> = linkedMapOf()) {
                        try {
                            // When no item passed the filter, the published map is emptied.
                            if (_calendarData.isEmpty()) {
                                this@CalendarViewModel.calendarData.clear()
                                return
                            }
                            // Iterates over a copy of the buckets.
                            HashMap(_calendarData).onEach { (group, calendarItems) ->
                                if (group != CalendarGroup.WATCHLIST) {
                                    calendarItems.map { item ->
                                        val key: String = try {
                                            // The first occurrence of an id keeps its heading.
                                            // Later ones are tagged "Duplicate" and removed below.
                                            if (!calendarData.containsKey(item.calendarId)) {
                                                val k = groupMap[item.date] ?: "Other"
                                                calendarData[item.calendarId] = item
                                                k
                                            } else {
                                                run {
                                                    "Duplicate"
                                                }
                                            }
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                            "Unknown"
                                        }
                                        key to item
                                    }.groupBy({ it.first }, { it.second }).toMutableMap()
                                        .also { groupedByCategory ->
                                            groupedByCategory["Duplicate"]?.let {
                                                Timber.d("Duplicate Calendar items ${it.map { item -> "${item.calendarId}:${item.event}" }}")
                                            }
                                            groupedByCategory.remove("Duplicate")
                                            // Re-insert "Other" so it comes last
                                            groupedByCategory.remove("Other")?.let { otherList ->
                                                if (otherList.isNotEmpty()) groupedByCategory["Other"] = otherList
                                            }
                                            // A period with no items is published as an empty map.
                                            this@CalendarViewModel.calendarData[group] = groupedByCategory
                                            // Resets the id set so the next period deduplicates on
                                            // its own.
                                            calendarData.clear()
                                        }
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            // The retry receives the id map as it stood when the exception
                            // occurred.
                            if (retryCount < 5) {
                                retryCount++
                                groupCalendarItems(calendarData)
                            }
                        }
                    }
                    groupCalendarItems()

                    if (showLoader) _calendarUiState.update { it.copy(isLoading = false) }
                    onComplete?.invoke()

                    // Cleared only after a complete rebuild, so the early returns above keep it
                    // set.
                    reloadCalendarData = false
                } else {
                    onComplete?.invoke()
                }
            }
        }
    }


    /**
     * Applies a pushed update. It finds the item by CalendarId and Symbol; ids not in the list are
     * ignored. Blank fields keep their old values. It then writes the item to the database,
     * replaces it in the state list and forces a regroup. getString throws JSONException when a
     * key is missing.
     */
    fun updateCalendar(data: JSONObject) {
        executorService.execute {
            Timber.d("calendar data: $data")
            val calendarId = data.getString("CalendarId")
            val symbol = data.getString("Symbol")
            val actual = data.getString("Actual")
            val previous = data.getString("Previous")
            val forecast = data.getString("Forecast")
            val date = data.getString("Date")

            val indexOfFirst = _calendarUiState.value.data?.indexOfFirst { it.calendarId == calendarId && it.symbol == symbol } ?: -1
            if (indexOfFirst == -1) return@execute
            val calendarItem = _calendarUiState.value.data!![indexOfFirst]
            val updatedCalendarItem = calendarItem.copy(
                actual = actual.ifBlank { calendarItem.actual },
                previous = previous.ifBlank { calendarItem.previous },
                forecast = forecast.ifBlank { calendarItem.forecast },
                date = date.ifBlank { calendarItem.date }
            )
            // Keeps the cached table in step. The cache observer ignores this change because data
            // is non-empty.
            databaseManager.insertCalendar(updatedCalendarItem)

            _calendarUiState.update {
                it.copy(data = it.data?.toMutableList()?.also { data ->
                    data[indexOfFirst] = updatedCalendarItem
                })
            }

            // Forces refresh to regroup even if the filter is unchanged.
            reloadCalendarData = true
            refresh {
                _calendarUiState.update { it.copy(isLoading = false) }
            }
        }
    }

    /**
     * todayOnly fetches from yesterday at midnight to tomorrow at midnight. Otherwise the window
     * runs from two days before the first of the month to one month after the month's last day, at
     * midnight.
     */
    private fun loadCalendar(todayOnly: Boolean = false) {
        NanoTask.launch {
            // Set before the fetch, so the refresh that follows a successful load regroups the
            // data.
            reloadCalendarData = true
            _calendarUiState.update { it.copy(isLoading = true) }


            val startDate = when (todayOnly) {
                true -> Date().add(java.util.Calendar.DAY_OF_YEAR, -1).midnight()
                false -> Date().firstDayOfMonth().add(java.util.Calendar.DAY_OF_YEAR, -2).midnight()
            }
            val endDate = when (todayOnly) {
                true -> Date().add(java.util.Calendar.DAY_OF_YEAR, 1).midnight()
                false -> Date().lastDayOfMonth().add(java.util.Calendar.MONTH, 1).midnight()
            }

            Timber.d("loadCalendar >> todayOnly: $todayOnly, startDate: $startDate, endDate: $endDate")

            // When no API key is stored, it loads remote config first and saves the key only on
            // success. The fetch runs after completion either way.
            if (preferenceManager.appApiKey.isBlank()) {
                val remoteConfig = RemoteConfig()
                remoteConfig.task.addOnCompleteListener {
                    if (it.isSuccessful) {
                        preferenceManager.appApiKey = remoteConfig.appApiKey
                    }
                    NanoTask.launch {
                        fetchCalendar(startDate, endDate, todayOnly)
                    }
                }
            } else {
                fetchCalendar(startDate, endDate, todayOnly)
            }
        }
    }

    /**
     * On success, a full load replaces the list. A todayOnly load swaps in place each cached item
     * that has a fresh item with the same calendarId, so fresh ids not already in the list are not
     * added to the state, though they are still written to the database below.
     */
    private suspend fun fetchCalendar(startDate: Date, endDate: Date, todayOnly: Boolean) {
        val result = calendarRepository.getCalendars(startDate.format("yyyy-MM-dd") ?: "", endDate.format("yyyy-MM-dd") ?: "")
        if (result is ApiResult.Success) {
            if (!todayOnly) {
                _calendarUiState.update {
                    it.copy(data = result.response, error = null)
                }
            } else {
                _calendarUiState.update {
                    it.copy(data = (it.data.orEmpty()).toMutableList().also { list ->
                        // Replace cached items with the fresh ones of the same id
                        val responseMap = result.response.associateBy { item -> item.calendarId }.toMutableMap()
                        // Removing each matched id lets the scan stop lookups once every fresh
                        // item has been placed.
                        list.forEachIndexed { index, calendar ->
                            if (responseMap.isNotEmpty()) {
                                responseMap[calendar.calendarId]?.let { updated ->
                                    list[index] = updated
                                    responseMap.remove(calendar.calendarId)
                                }
                            }
                        }
                    })
                }
            }
            Timber.d("loadedFromApi >> isLoadedFromCache: ${isLoadedFromCache.value}, isLoading: ${_calendarUiState.value.isLoading}")
            // Persisting happens only after regrouping finishes. A full load first deletes cache
            // older than the start month, then inserts; a todayOnly load only inserts.
            refresh(showLoader = true) {
                Timber.d("refreshing result: ${result.response.size}")
                _calendarUiState.update { it.copy(isLoading = false, error = null) }
                // Database writes go to the single-thread executor rather than running in this
                // coroutine.
                executorService.execute {
                    if (!todayOnly) {
                        Timber.d("deleting old cache data >> ${startDate.firstDayOfMonth()}")
                        databaseManager.deleteOldCalendar(startDate.firstDayOfMonth())
                    }
                    Timber.d("inserting result: ${result.response.size}")
                    databaseManager.insertAllCalendar(result.response)
                    Timber.d("inserted result: ${result.response.size}")
                }

                // Round down to the last full or half hour
                val lastLoadDate = Date().toCalendar().apply {
                    set(java.util.Calendar.MINUTE, if (get(java.util.Calendar.MINUTE) >= 30) 30 else 0)
                    set(java.util.Calendar.SECOND, 0)
                    set(java.util.Calendar.MILLISECOND, 0)
                }.time
                Timber.d("new last load date >> $lastLoadDate")
                // For example, 14:47 is stored as 14:30 and 14:12 as 14:00. This rounded time is
                // what canFetchCalendarDataFromApi measures from.
                preferenceManager.lastCalendarLoadDate = lastLoadDate

                Timber.d("loadedFromApi >> isLoadedFromCache: ${isLoadedFromCache.value}, isLoading: ${_calendarUiState.value.isLoading}")
            }
        } else if (result is ApiResult.HttpError) {
            // Error messages appear only when there is nothing to show. With cached data, error
            // stays null and the list remains visible.
            _calendarUiState.update {
                it.copy(
                    isLoading = false, error = if (it.data.isNullOrEmpty()) result.message else null
                )
            }
        } else if (result is ApiResult.GenericError) {
            _calendarUiState.update {
                it.copy(
                    isLoading = false, error = if (it.data.isNullOrEmpty()) result.error.message else null
                )
            }
        } else {
            // Any other result type is shown as a connection message.
            _calendarUiState.update {
                it.copy(
                    isLoading = false, error = if (it.data.isNullOrEmpty()) "Look's like you have bad internet connection" else null
                )
            }
        }
    }


    /**
     * Looks the id up in the database on the executor. If nothing is found and country, indicator
     * and symbol are all given, it builds a Calendar from the first indicator returned, with the
     * uppercased symbol as calendarId and importance 1. onComplete runs only when a calendar was
     * found.
     */
    fun fetchCalendarFromNotification(id: Long, symbol: String?, country: String?, indicator: String?, onComplete: (calendar: Calendar) -> Unit) {
        executorService.execute {
            _notificationCalendarUiState.update { UiState(isLoading = true) }
            var calendar = databaseManager.findCalendar(id)
            // The network step runs in viewModelScope, after the database lookup has finished on
            // the executor.
            viewModelScope.launch {
                if (calendar == null) {
                    if (country != null && indicator != null && symbol != null) {
                        val response = calendarRepository.getIndicatorsByCountry(country, indicator)
                        if (response is ApiResult.Success) {
                            val latestIndicator = response.response.firstOrNull()
                            calendar = latestIndicator?.let {
                                Calendar(
                                    actual = it.latestValue?.toString(),
                                    calendarId = symbol.uppercase(),
                                    category = it.category,
                                    country = it.country,
                                    currency = null,
                                    date = it.latestValueDate,
                                    dateSpan = null,
                                    event = it.title,
                                    forecast = null,
                                    importance = 1,
                                    lastUpdate = null,
                                    previous = it.previousValue?.toString(),
                                    reference = it.latestValueDate,
                                    referenceDate = null,
                                    revised = null,
                                    source = it.source,
                                    sourceURL = it.sourceURL,
                                    symbol = symbol,
                                    teForecast = null,
                                    ticker = null,
                                    url = it.url,
                                    unit = it.unit
                                )
                            }
                        }
                    }
                }
                // The loading state is reset whether or not a calendar was found.
                _notificationCalendarUiState.update { UiState() }
                if (calendar != null) onComplete.invoke(calendar!!)
            }
        }
    }

    /**
     * Ignored while a load is in progress. Because the state starts with isLoading true, calls do
     * nothing until the first load settles.
     */
    fun reload(todayOnly: Boolean = false) {
        if (!_calendarUiState.value.isLoading) {
            loadCalendar(todayOnly)
        }
    }
}
