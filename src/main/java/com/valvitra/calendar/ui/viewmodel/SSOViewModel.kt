/*
 * Keeps a signed-in user's watch list of indicators and markets in step with the server and local
 * preferences, and exposes the results as Compose state for the UI. Startup restores lists and
 * cached data from preferences, then fetchWatchList pulls the server list and hands it to refresh.
 * refresh finds symbols missing from the in-memory caches, fetches them in batches, saves the
 * caches back to preferences and rebuilds the visible maps. Add, remove and bulk-delete calls
 * change the server first, then mirror the change into the UI state and preferences. Most entry
 * points return early when no email is stored.
 */
package com.valvitra.calendar.ui.viewmodel

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valvitra.calendar.network.ApiResult
import com.valvitra.calendar.network.Calendar
import com.valvitra.calendar.network.Indicator
import com.valvitra.calendar.network.ItemToWatch
import com.valvitra.calendar.network.Market
import com.valvitra.calendar.network.repository.CalendarRepository
import com.valvitra.calendar.network.repository.MarketsRepository
import com.valvitra.calendar.network.repository.SSORepository
import com.valvitra.calendar.network.toCalendar
import com.valvitra.calendar.shared.UiState
import com.valvitra.calendar.shared.analytics.events.AnalyticsEventTypeAction
import com.valvitra.calendar.shared.analytics.toAnalyticsItem
import com.valvitra.calendar.storage.PreferenceManager
import com.valvitra.calendar.utils.NanoTask
import com.valvitra.calendar.utils.WatchListType
import com.valvitra.calendar.utils.extensions.format
import com.valvitra.calendar.utils.extensions.parseDateTime
import com.valvitra.calendar.utils.extensions.toCalendar
import com.valvitra.calendar.utils.extensions.update
import java.util.Date
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Injected view model. cachedCalendar, cachedMarkets and the two missing-symbol sets are plain
 * collections shared by every coroutine it launches, and they outlive single calls, so symbols not
 * yet found stay queued for the next refresh.
 */
@HiltViewModel
class SSOViewModel @Inject constructor(
    internal val ssoRepository: SSORepository,
    private val marketsRepository: MarketsRepository,
    private val calendarRepository: CalendarRepository,
    internal val preferenceManager: PreferenceManager,
) : ViewModel() {
    /**
     * Holds the outcome of the last add or remove; its data is the list of symbols whose request
     * is still running, added at the start of an action and removed at the end.
     */
    internal val _watchListActionUiState = mutableStateOf(UiState<List<String>>())
    val watchListActionUiState: State<UiState<List<String>>> = _watchListActionUiState

    /**
     * Indicator snapshot for the watch list, filled by fetchCalendarSnapshot and also stored in
     * preferences.
     */
    internal val _calendarWatchListSnapshotUiState = mutableStateOf(UiState<List<Indicator>>())
    val calendarWatchListSnapshotUiState: State<UiState<List<Indicator>>> = _calendarWatchListSnapshotUiState

    /**
     * The watch-list items last read from the server or from preferences; its null data means
     * nothing has been loaded yet.
     */
    internal val _watchListUiState = mutableStateOf(UiState<List<ItemToWatch>>())
    val watchListUiState: State<UiState<List<ItemToWatch>>> = _watchListUiState

    /**
     * Calendar entries grouped first by symbol, then by calendarId, so one symbol can hold several
     * events.
     */
    private val cachedCalendar: MutableMap<String, MutableMap<String, Calendar>> = mutableMapOf()
    private val cachedMarkets: MutableMap<String, Market> = mutableMapOf()

    /**
     * Symbols on the watch list with no cached data yet; refresh fetches them and removes each one
     * it finds.
     */
    private val missingCalendarSymbols = mutableSetOf<String>()
    private val missingMarketSymbols = mutableSetOf<String>()

    /**
     * Compose-observable maps; the UI reads them directly, so changes recompose without a separate
     * state wrapper.
     */
    val groupedWatchListData = mutableStateMapOf<WatchListType, MutableMap<String, MutableList<String>>>()
    /**
     * Keyed by calendarId, not by symbol, because updateWatchListData copies the inner maps of
     * cachedCalendar.
     */
    val calendarWatchListData = mutableStateMapOf<String, Calendar>()
    val marketsWatchListData = mutableStateMapOf<String, Market>()

    /**
     * Uses the stored time zone unless it is blank, in which case the device default zone id is
     * returned.
     */
    fun getTimeZone(): String {
        return preferenceManager.timezone.ifBlank { java.util.Calendar.getInstance().timeZone.id }
    }

    val timeZone: String
        /**
         * The property's getter would also compile to getTimeZone() and clash with the function
         * above on the JVM, so it is renamed.
         */
        @JvmName("timeZone") get() = getTimeZone()

    /**
     * Signed in when an email is stored; watch-list work needs it.
     */
    fun isLoggedIn(): Boolean = preferenceManager.email.isNotBlank()

    /**
     * The watch-list items of one type, matched on type as updateWatchListData does.
     */
    fun getAllWatchListItem(type: WatchListType): List<ItemToWatch> =
        (_watchListUiState.value.data ?: preferenceManager.watchList).filter {
            // Matching is case-insensitive and by substring: the item's type must appear inside
            // the enum value. A null type becomes "!", so it matches only a value containing "!".
            type.value.lowercase().contains(it.type?.lowercase() ?: "!")
        }

    /**
     * Restores UI state and both caches from preferences, then rebuilds the visible maps from the
     * stored watch list.
     */
    private fun getStatesFromPreference() {
        viewModelScope.launch {
            _watchListUiState.update { it.copy(data = preferenceManager.watchList) }
            _calendarWatchListSnapshotUiState.update { it.copy(data = preferenceManager.cachedCalendarSnapshotData) }

            // Keeps only cached calendar entries dated within the last month; entries whose date
            // is missing or fails to parse are dropped.
            preferenceManager.cachedCalendarWatchlistData.forEach { cached ->
                val cachedDate = cached.date?.parseDateTime()

                cachedDate?.let { dateTime ->
                    val pastDate =
                        Date().toCalendar().apply {
                            add(java.util.Calendar.MONTH, -1)
                        }.time

                    // Example: an entry dated five weeks ago falls before the one-month cut-off
                    // and is not restored, while one dated last week is.
                    if (dateTime.after(pastDate)) {
                        cachedCalendar[cached.symbol] =
                            (cachedCalendar[cached.symbol] ?: mutableMapOf()).apply {
                                put(cached.calendarId, cached)
                            }
                    }
                }
            }

            // Market entries carry no date check, so every stored market is restored, keyed by
            // symbol.
            preferenceManager.cachedMarketWatchlistData.forEach { cached ->
                cachedMarkets[cached.symbol] = cached
            }

            // Clearing first keeps entries from an earlier load from mixing with the rebuilt ones.
            calendarWatchListData.clear()
            marketsWatchListData.clear()

            // Symbols not found in the restored caches end up in the missing sets for the next
            // refresh.
            updateWatchListData(preferenceManager.watchList)
        }
    }

    /**
     * Copies cached data for each watch-list item into the visible maps and records uncached
     * symbols as missing. It adds only; callers clear the maps beforehand when a full rebuild is
     * wanted.
     */
    private fun updateWatchListData(watchList: List<ItemToWatch>) {
        Timber.d("Updating Watchlist: ${watchList.size}")

        watchList.forEach { item ->
            if (WatchListType.INDICATORS.value.lowercase().contains(item.type?.lowercase() ?: "!")) {
                item.symbol?.let { symbol ->
                    Timber.d("Updating Watchlist: $symbol")
                    // Tries the full symbol first, then the part before the first colon; for
                    // example "ABC:1" is looked up as "ABC:1" and then as "ABC".
                    val cachedData = cachedCalendar[symbol] ?: cachedCalendar[symbol.split(":").first()]

                    if (cachedData != null) {
                        calendarWatchListData.putAll(cachedData)
                    } else {
                        // The full symbol is stored, not the prefix, so later lookups and removals
                        // must handle both forms.
                        missingCalendarSymbols.add(symbol)
                    }
                }
            } else if (WatchListType.MARKETS.value.lowercase()
                    .contains(item.type?.lowercase() ?: "!")
            ) {
                item.symbol?.let { symbol ->
                    cachedMarkets[symbol]?.let {
                        // Markets are matched on the exact symbol only, with no colon fallback.
                        marketsWatchListData[symbol] = it
                    } ?: run {
                        missingMarketSymbols.add(symbol)
                    }
                }
            }
        }
    }

    /**
     * Entry point for loading: restores from preferences only when nothing is in memory, then
     * refreshes from the server and fetches the snapshot once the refresh has finished.
     */
    fun loadWatchListData() {
        viewModelScope.launch {
            if (preferenceManager.email.isBlank()) return@launch

            if (_watchListUiState.value.data.isNullOrEmpty()) {
                getStatesFromPreference()
            }

            // Passing fetchCalendarSnapshot as onComplete makes the snapshot request run after the
            // watch list has been stored, on the success path and both error paths.
            fetchWatchList(){
                fetchCalendarSnapshot()
            }
        }
    }

    /**
     * Loads indicator data for every indicator symbol on the watch list, batching the symbols into
     * size-limited requests and merging the answers into one result.
     */
    public fun fetchCalendarSnapshot() {
        viewModelScope.launch {
            Timber.d("Fetching watchlist snapshot")
            if (preferenceManager.email.isBlank()) return@launch
            // Guards against overlapping snapshot requests; isLoading is set just below and
            // cleared at the end of this coroutine.
            if (_calendarWatchListSnapshotUiState.value.isLoading) return@launch

            val watchList = preferenceManager.watchList

            Timber.d("Inside Fetching snapshot: ${watchList.map { it.symbol }}")

            _calendarWatchListSnapshotUiState.update { it.copy(isLoading = true) }

            // With no stored list, the server list is fetched and stored first; if that fails the
            // list stays empty and no request is made.
            if (preferenceManager.watchList.isEmpty()) {
                val response = ssoRepository.getWatchList(preferenceManager.email)
                if (response is ApiResult.Success) {
                    preferenceManager.watchList = response.response
                }
            }

            // Each chunk is a set, so a symbol repeated within one chunk is sent once.
            val chunks = mutableListOf<MutableSet<String>>()

            // Only the part before the first colon is sent, and a null symbol becomes an empty
            // entry.
            val calendarList =
                preferenceManager.watchList.filter {
                    WatchListType.INDICATORS.value.lowercase().contains(
                        it.type?.lowercase() ?: "!",
                    )
                }.map { it.symbol?.split(":")?.getOrNull(0) ?: "" }

            Timber.d("Raw size ${calendarList.size}")
            // A new chunk starts when joining the symbol with a comma would push the chunk past
            // 200 characters. Example: a chunk whose joined text is 195 characters cannot take a
            // 5-character symbol (195 + 5 + 1 = 201), but can take a 4-character one.
            calendarList.forEach { symbol ->
                // If chunk is empty or adding symbol would exceed maxLength, create a new chunk
                if (chunks.isEmpty() ||
                    chunks.last().joinToString(",").length + symbol.length + 1 > 200
                ) {
                    chunks.add(mutableSetOf())
                }
                // Add the symbol to the current chunk
                chunks.last().add(symbol)
            }

            val results =
                chunks.map {
                    calendarRepository.getIndicatorsByTickers(it)
                }

            // If at least one chunk succeeded, the successful lists are merged and failed chunks
            // are ignored; otherwise the first result is used, which is null when there were no
            // chunks.
            val response =
                results.filterIsInstance<ApiResult.Success<List<Indicator>>>().run {
                    if (any()) {
                        val data =
                            this.flatMap {
                                it.response
                            }
                        ApiResult.Success(data)
                    } else {
                        results.firstOrNull()
                    }
                }

            // A null response falls into the else branch, so an empty watch list changes only the
            // loading flag.
            when (response) {
                is ApiResult.Success -> {
                    _calendarWatchListSnapshotUiState.update { it.copy(data = response.response, error = null) }
                    preferenceManager.cachedCalendarSnapshotData = response.response
                }

                is ApiResult.HttpError -> {
                    _calendarWatchListSnapshotUiState.update { it.copy(error = response.message) }
                }

                is ApiResult.GenericError -> {
                    _calendarWatchListSnapshotUiState.update { it.copy(error = response.error.message) }
                }

                else -> {}
            }

            // Runs after every branch, so the loading guard above is always released.
            _calendarWatchListSnapshotUiState.update { it.copy(isLoading = false) }
        }
    }

    /**
     * Fetches the server watch list and passes it to refresh for the requested types. On an HTTP
     * or generic error the message goes to the action state and onComplete still runs; for any
     * other result nothing is updated and onComplete is not called.
     */
    public fun fetchWatchList(types: List<WatchListType> = WatchListType.entries.toList(), onComplete:(()->Unit)? = null) {
        viewModelScope.launch {
            if (preferenceManager.email.isBlank()) return@launch
            if (_watchListUiState.value.isLoading) return@launch

            NanoTask.launch {
                ssoRepository.getWatchList(preferenceManager.email).run {
                    when (this) {
                        is ApiResult.Success -> {
                            // refresh calls onComplete itself once its fetching is done.
                            refresh(this.response, types, onComplete)
                            return@launch
                        }

                        is ApiResult.HttpError -> {
                            _watchListActionUiState.update { it.copy(isLoading = false, error = this@run.message) }
                            onComplete?.invoke()
                            return@launch
                        }

                        is ApiResult.GenericError -> {
                            _watchListActionUiState.update { it.copy(isLoading = false, error = this@run.error.message) }
                            onComplete?.invoke()
                            return@launch
                        }

                        else -> {}
                    }
                }
            }

        }
    }

    /**
     * Stores the new list, fetches data for symbols missing from the caches for the requested
     * types, saves the caches and rebuilds the visible maps. Missing symbols are collected for
     * every type, but only the requested types are fetched, so the rest stay queued.
     */
    internal suspend fun refresh(
        response: List<ItemToWatch>,
        types: List<WatchListType> = WatchListType.entries.toList(),
        onComplete:(()->Unit)? = null) {
        // Persisting and publishing come first, so the UI shows the new list while the data
        // fetches below are still running.
        preferenceManager.watchList = response
        _watchListUiState.update { it.copy(data = response) }
        // Same cache lookup as updateWatchListData: full symbol first, then the colon prefix, and
        // only a miss on both marks the symbol as missing.
        response.forEach { item ->
            if (WatchListType.INDICATORS.value.lowercase().contains(item.type?.lowercase() ?: "!")) {
                item.symbol?.let { symbol ->
                    cachedCalendar[symbol].run {
                        if (this == null) {
                            cachedCalendar[symbol.split(":").first()].run {
                                if (this == null) {
                                    missingCalendarSymbols.add(symbol)
                                }
                            }
                        }
                    }
                }
            } else if (WatchListType.MARKETS.value.lowercase().contains(item.type?.lowercase() ?: "!")) {
                item.symbol?.let { symbol ->
                    cachedMarkets[symbol].run {
                        if (this == null) {
                            missingMarketSymbols.add(symbol)
                        }
                    }
                }
            }
        }

        // The fetch window runs from one month back to three months ahead, both formatted as
        // yyyy-MM-dd.
        val startDate =
            Date().toCalendar().apply {
                add(java.util.Calendar.MONTH, -1)
            }.run {
                this.time
            }

        if(types.contains(WatchListType.MARKETS)) {
            Timber.d("WatchList Initial Missing Markets Symbols: $missingMarketSymbols")
        }

        if(types.contains(WatchListType.INDICATORS)) {
            Timber.d("WatchList Initial Missing Calendar Symbols: $missingCalendarSymbols")
        }

        val startFormatted = startDate.format("yyyy-MM-dd")

        val endDate =
            Date().toCalendar().apply {
                add(java.util.Calendar.MONTH, 3)
            }.run {
                this.time
            }

        val endFormatted = endDate.format("yyyy-MM-dd")

            // Indicator symbols are fetched in two passes: first as calendars, then whatever is
            // still missing is fetched as indicators.
            if (types.contains(WatchListType.INDICATORS) && missingCalendarSymbols.isNotEmpty()) {
                val chunks = mutableListOf<MutableSet<String>>()

                // Prefixes are de-duplicated before chunking, so "ABC:1" and "ABC:2" produce a
                // single "ABC" request entry.
                missingCalendarSymbols.map {
                    it.split(":").first()
                }.toSet().run {
                    // Split the symbols into chunks and make API calls
                    val maxLength = 200 // Maximum length for each request

                    Timber.d("Raw size ${size}")
                    forEach { symbol ->
                        // If chunk is empty or adding symbol would exceed maxLength, create a new chunk
                        if (chunks.isEmpty() ||
                            chunks.last().joinToString(",").length + symbol.length + 1 > maxLength
                        ) {
                            chunks.add(mutableSetOf())
                        }

                        // Add the symbol to the current chunk
                        chunks.last().add(symbol)
                    }

                    // Uses the same 200-character chunking and merge rule as
                    // fetchCalendarSnapshot.
                    val deferredCalls =
                        chunks.map {
                            calendarRepository.getCalendarsByTickers(it, startDate = startFormatted, endDate = endFormatted)
                        }
                    val response =
                        deferredCalls.filterIsInstance<ApiResult.Success<List<Calendar>>>().run {
                            if (any()) {
                                val data =
                                    this.flatMap {
                                        it.response
                                    }
                                ApiResult.Success(data)
                            } else {
                                deferredCalls.firstOrNull()
                            }
                        }

                    // Only a merged success updates the caches; if every chunk failed, the caches
                    // stay unchanged and the second pass still runs.
                    if (response is ApiResult.Success) {
                        response.response.forEach { data ->
                            cachedCalendar[data.symbol] =
                                (cachedCalendar[data.symbol] ?: mutableMapOf()).apply {
                                    put(data.calendarId, data)
                                }
                            // Removes by the returned symbol, which matches a missing entry only
                            // when both are written the same way, so colon-suffixed entries
                            // usually fall through to the indicator pass.
                            missingCalendarSymbols.remove(data.symbol)
                        }
                        // Saves all cached calendars as a flat list; getStatesFromPreference
                        // regroups them by symbol on the next start.
                        preferenceManager.cachedCalendarWatchlistData =
                            cachedCalendar.flatMap {
                                it.value.values
                            }
                    }

                    Timber.d("WatchList Other Missing Symbols >> Treating as Indicators: $missingCalendarSymbols")

                    // Symbols still missing are requested as indicators in a single call with no
                    // chunking, and each answer is converted to a Calendar.
                    if (missingCalendarSymbols.isNotEmpty()) {
                        missingCalendarSymbols.map {
                            it.split(":").first()
                        }.toSet().run {
                            val deferredCalls =
                                calendarRepository.getIndicatorsByTickers(this, startDate = startFormatted, endDate = endFormatted)
                            if (deferredCalls is ApiResult.Success) {
                                deferredCalls.response.forEach { data ->
                                    Timber.d(data.toString())
                                    // The cache key is the missing symbol that starts with
                                    // historicalDataSymbol, ignoring case, or historicalDataSymbol
                                    // itself when none does. Example: "abc" maps to a missing
                                    // "ABC:1". An indicator without historicalDataSymbol is
                                    // skipped.
                                    val key =
                                        data.historicalDataSymbol?.let { key ->
                                            missingCalendarSymbols.find { it.startsWith(key, true) } ?: key
                                        }
                                    key?.let {
                                        val cacheMap = (cachedCalendar[it] ?: mutableMapOf())
                                        val calendar = data.toCalendar()
                                        cacheMap[calendar.calendarId] = calendar
                                        cachedCalendar[it] = cacheMap
                                        missingCalendarSymbols.remove(it)
                                    }
                                }

                                preferenceManager.cachedCalendarWatchlistData =
                                    cachedCalendar.flatMap {
                                        it.value.values
                                    }
                            }
                        }
                    }
                }
            }

            // Missing markets are sent in one call; each returned market is cached under its own
            // symbol.
            if (types.contains(WatchListType.MARKETS) && missingMarketSymbols.isNotEmpty()) {
                val deferredCalls = marketsRepository.getMarketsBySymbols(missingMarketSymbols)
                if (deferredCalls is ApiResult.Success) {
                    deferredCalls.response.forEach { data ->
                        cachedMarkets[data.symbol] = data
                        missingMarketSymbols.remove(data.symbol)
                    }
                }

                // Saved even when the request failed, which rewrites preferences with the current
                // cache.
                preferenceManager.cachedMarketWatchlistData = cachedMarkets.values.toList()
            }

        // Only the requested types are cleared, so the other map keeps its entries while
        // updateWatchListData adds to both.
        if(types.contains(WatchListType.INDICATORS)) {
            calendarWatchListData.clear()
        }

        if(types.contains(WatchListType.MARKETS)){
            marketsWatchListData.clear()
        }

        // Rebuilds from the list passed in, using the caches just filled; symbols still uncached
        // are added to the missing sets again.
        updateWatchListData(response)

        if(types.contains(WatchListType.MARKETS)) {
            Timber.d("WatchList Final Missing Markets Symbols: $missingMarketSymbols")
        }
        if(types.contains(WatchListType.INDICATORS)) {
            Timber.d("WatchList Final Missing Calendar Symbols: $missingCalendarSymbols")
        }

        // Runs only after all fetches above have finished, since each repository call here is
        // awaited in turn.
        onComplete?.invoke()
    }

    /**
     * Adds or removes an indicator item depending on whether its symbol is already listed; a null
     * calendar or symbol does nothing.
     */
    public fun toggleCalendarWatchList(calendar: Calendar?) {
        viewModelScope.launch {
            val symbol = calendar?.symbol ?: return@launch
            val watchListItem = ItemToWatch(category = null, country = null, symbol = symbol, type = WatchListType.INDICATORS.value)
            // The check compares symbols only, so an item of any type with the same symbol counts
            // as present, and null list data leads to an add.
            if (_watchListUiState.value.data?.any { it.symbol == symbol } == true) {
                removeWatchList(watchListItem)
            } else {
                addWatchList(watchListItem)
            }
        }
    }

    public fun toggleMarketWatchList(market: Market?) {
        viewModelScope.launch {
            val symbol = market?.symbol ?: return@launch
            val watchListItem = ItemToWatch(category = null, country = null, symbol = symbol, type = WatchListType.MARKETS.value)
            if (_watchListUiState.value.data?.any { it.symbol == symbol } == true) {
                removeWatchList(watchListItem)
            } else {
                addWatchList(watchListItem)
            }
        }
    }

    /**
     * Adds one item on the server, tracking its symbol as pending in the action state, then
     * refreshes the watch-list data.
     */
    public fun addWatchList(itemToWatch: ItemToWatch) {
        viewModelScope.launch {
            // An already-listed symbol only clears its pending mark; no request is sent.
            if (_watchListUiState.value.data?.find {
                    it.symbol == itemToWatch.symbol
                } != null
            ) {
                _watchListActionUiState.update { it.copy(isLoading = false, data = it.data?.toMutableList()?.apply { remove(itemToWatch.symbol) } ?: mutableListOf()) }
                return@launch
            }

            // The limit is checked against the stored list, not the in-memory state; at or above
            // the limit an error is set and nothing is sent.
            if (preferenceManager.watchList.size >= preferenceManager.watchlistLimit) {
                _watchListActionUiState.update { it.copy(isLoading = false, data = it.data?.toMutableList()?.apply { remove(itemToWatch.symbol) }, success = false, error = "You have reached the maximum number of indicators allowed in your watchlist.") }
                return@launch
            }

            // Marks the symbol as pending; a null symbol is recorded as an empty string.
            _watchListActionUiState.update { it.copy(isLoading = true, data = (it.data ?: mutableListOf()).toMutableList().apply { add(itemToWatch.symbol ?: "") }) }

            val response = ssoRepository.addWatchList(preferenceManager.email, listOf(itemToWatch))

            AnalyticsEventTypeAction.WatchList.recordEvent(
                mapOf(
                    "action" to "add",
                    "body" to (itemToWatch.symbol ?: ""),
                    "type" to (itemToWatch.type ?: "unknown"),
                    "result" to response.toAnalyticsItem(),
                ),
            )

            if (response is ApiResult.Success) {
                // Falls back to the stored list when the in-memory list is null, so the new item
                // is not appended to an empty list.
                _watchListUiState.update { it.copy(data = (it.data ?: preferenceManager.watchList).toMutableList().apply { add(itemToWatch) }) }
                preferenceManager.watchList = _watchListUiState.value.data ?: listOf()
                // Launched on its own and not awaited, so the snapshot request can overlap with
                // the refresh below.
                fetchCalendarSnapshot()
                // Runs a full refresh so the new symbol's data is fetched. The success flag is set
                // only when the refresh completes. The response's err must be exactly false for
                // success to be true.
                refresh(preferenceManager.watchList, onComplete = {
                    _watchListActionUiState.update { it.copy(error = if (response.response.err == true) response.response.msg else null, success = response.response.err==false) }
                })
            } else {
                // Any non-success result, including an HTTP error with its own message, is shown
                // as the same generic error.
                _watchListActionUiState.update { it.copy(success = false, error = "Something went wrong") }
            }

            // Because refresh is awaited, the pending mark and loading flag are cleared only after
            // the refresh, and its onComplete, have run.
            _watchListActionUiState.update { it.copy(isLoading = false, data = it.data?.toMutableList()?.apply { remove(itemToWatch.symbol) } ?: mutableListOf()) }
        }
    }

    /**
     * Deletes one item on the server and, on success, removes it from the list, preferences and
     * the matching visible map. Unlike addWatchList it does not check first whether the item is
     * listed.
     */
    public fun removeWatchList(itemToWatch: ItemToWatch) {
        viewModelScope.launch {
            // Marks the symbol as pending in the same way as addWatchList.
            _watchListActionUiState.update { it.copy(isLoading = true, data = (it.data ?: mutableListOf()).toMutableList().apply { add(itemToWatch.symbol ?: "") }) }

            val response = ssoRepository.deleteWatchList(preferenceManager.email, listOf(itemToWatch))

            AnalyticsEventTypeAction.WatchList.recordEvent(
                mapOf(
                    "action" to "remove",
                    "body" to (itemToWatch.symbol ?: ""),
                    "type" to (itemToWatch.type ?: "unknown"),
                    "result" to response.toAnalyticsItem(),
                ),
            )

            if (response is ApiResult.Success) {
                // Removes only the first entry with this symbol; if none matches, the list is
                // unchanged.
                _watchListUiState.update { state -> state.copy(data = state.data?.toMutableList()?.apply { indexOfFirst { it.symbol == itemToWatch.symbol }.takeIf { it > -1 }?.let { removeAt(it) } }) }

                preferenceManager.watchList = _watchListUiState.value.data ?: listOf()

                // Exact, case-sensitive comparison with the enum value; any other type string is
                // treated as an indicator.
                if (itemToWatch.type == WatchListType.MARKETS.value) {
                    marketsWatchListData.remove(itemToWatch.symbol)
                } else {
                    // Calendar entries are keyed by calendarId, so the whole map is scanned and
                    // every entry whose symbol matches is dropped.
                    calendarWatchListData.iterator().run {
                        while (hasNext()) {
                            val data = next()
                            if (data.value.symbol == itemToWatch.symbol) {
                                // Remove through the iterator to keep iterating safely
                                remove()
                            }
                        }
                    }
                }

                // success is true only when err is exactly false; a true err also copies the
                // server message into error.
                _watchListActionUiState.update { it.copy(error = if (response.response.err == true) response.response.msg else null, success = response.response.err==false) }
            } else {
                _watchListActionUiState.update { it.copy(success = false, error = "Something went wrong") }
            }

            // Clears the pending mark and loading flag whatever the result was.
            _watchListActionUiState.update { it.copy(isLoading = false, data = it.data?.toMutableList()?.apply { remove(itemToWatch.symbol) } ?: mutableListOf()) }
        }
    }



    /**
     * Removes every watch-list item of the given type in one request. calendarType names the
     * calendar tab the call comes from.
     */
    public fun deleteAll(type: WatchListType, calendarType: Any? = null) {
        // Does nothing when no item of this type exists, and sends every matching item in one
        // request.
        viewModelScope.launch {
            val items = getAllWatchListItem(type)
            if (items.isEmpty()) return@launch

            val response = ssoRepository.deleteWatchList(preferenceManager.email, items)
            Timber.d("deleteAll $type ($calendarType): $response")

            // Needs both a successful call and err equal to false; anything else is shown as the
            // generic error.
            if (response is ApiResult.Success && response.response.err == false) {
                // Removes the sent items by equality, then clears the whole visible map for the
                // type instead of removing per symbol.
                _watchListUiState.update { state -> state.copy(data = state.data?.filterNot { it in items }) }
                preferenceManager.watchList = _watchListUiState.value.data ?: listOf()
                if (type == WatchListType.MARKETS) marketsWatchListData.clear() else calendarWatchListData.clear()
                _watchListActionUiState.update { it.copy(success = true, error = null) }
            } else {
                _watchListActionUiState.update { it.copy(success = false, error = "Something went wrong") }
            }
        }
    }

    /**
     * Restores the default UiState, clearing pending symbols, errors and the success flag.
     */
    public fun resetWatchListAction() {
        _watchListActionUiState.update { UiState() }
    }

    /**
     * Registers a device on the server; the result is not inspected.
     */
    public fun addDevice(
        deviceId: String?,
        deviceName: String?,
        deviceToken: String?,
        userId: String?,
    ) {
        viewModelScope.launch {
            // Each null argument is sent as an empty string.
            ssoRepository.addDevice(deviceId.orEmpty(), deviceName.orEmpty(), deviceToken.orEmpty(), userId.orEmpty())
        }
    }
}
