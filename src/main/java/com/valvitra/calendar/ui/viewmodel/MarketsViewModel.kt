/*
 * Loads market quotes for each MarketType, groups their symbols for display and keeps the prices
 * current. On creation it watches the database's market list: when nothing is held in memory yet,
 * a non-empty cache is split by type and grouped, while an empty cache starts a network load. Each
 * network load goes through loadMarket, which hands the response to refresh for grouping and
 * queues a database write on a single-thread executor. allMarketData (symbol to market) and
 * groupedMarketData (type to group name to symbols) are the shared state that updateMarket patches
 * from socket messages, and _marketUiState reports loading, group count and error for each type.
 */
package com.valvitra.calendar.ui.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valvitra.calendar.network.ApiResult
import com.valvitra.calendar.network.Market
import com.valvitra.calendar.network.repository.MarketsRepository
import com.valvitra.calendar.shared.RemoteConfig
import com.valvitra.calendar.shared.UiState
import com.valvitra.calendar.storage.PreferenceManager
import com.valvitra.calendar.storage.database.DatabaseManager
import com.valvitra.calendar.utils.MarketType
import com.valvitra.calendar.utils.NanoTask
import com.valvitra.calendar.utils.SocketIO
import com.valvitra.calendar.utils.extensions.capitalizeGroupName
import com.valvitra.calendar.utils.extensions.format
import com.valvitra.calendar.utils.extensions.isToday
import com.valvitra.calendar.utils.extensions.update
import java.util.Calendar
import java.util.Date
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlin.time.Duration.Companion.days
import kotlinx.coroutines.launch
import org.json.JSONObject
import timber.log.Timber

@HiltViewModel
class MarketsViewModel @Inject constructor(
    private var marketsRepository: MarketsRepository,
    private val preferenceManager: PreferenceManager,
    private val databaseManager: DatabaseManager,
) : ViewModel() {

    /**
     * One background thread runs the database writes, the price patches and the notification
     * lookups, so these tasks run one at a time in the order they were queued.
     */
    private val executorService: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()

    /**
     * Per-type UI state whose data is the number of groups built for that type, not the number of
     * markets.
     */
    private val _marketUiState = mutableStateMapOf<MarketType, UiState<Int>>()

    private val _notificationMarketUiState = mutableStateOf(UiState<Any>())
    val notificationMarketUiState: State<UiState<Any>> = _notificationMarketUiState

    /**
     * Starts with a socket built from an empty list.
     */
    val marketSocketIO = mutableStateOf(SocketIO.getMarketSocketIOInstance(emptyList()))

    /**
     * For each type, maps a group name (after capitalizeGroupName) to the symbols shown under it.
     */
    val groupedMarketData = mutableStateMapOf<MarketType, Map<String, List<String>>>()
    /**
     * Every market seen so far, keyed by symbol; refresh fills it and updateMarket replaces
     * entries in it.
     */
    val allMarketData = mutableStateMapOf<String, Market>()
    val activeGroupIndex = mutableStateMapOf<MarketType, Int>()
    val marketUiState = _marketUiState
    var selectedMarketItem = mutableStateOf<Market?>(null)
    /**
     * Last successful network refresh per type, persisted to preferences so that dailyUpdate can
     * skip types already refreshed today.
     */
    private var marketsRefreshDate = mutableMapOf<MarketType, Date>()

    private val continents = mutableListOf(
        "europe",
        "america",
        "asia",
        "australia",
        "africa",
    )

    private val countries = mutableListOf(
        "united states",
        "united kingdom",
        "japan",
        "germany",
        "france",
        "italy",
        "russia",
        "australia ",
        "canada",
        "china",
        "india",
        "brazil",
        "south africa",
        "indonesia",
        "south korea",
        "greece",
        "portugal"
    )

    /**
     * Group keys in display order: "major 10y", "major", then countries, then continents.
     */
    val sortOrder: List<String> = listOf("major 10y", "major") + countries + continents
    val blinkColor = mutableStateMapOf<String, Color>()
    var checkedItem = mutableStateOf("")
    var checkEnabled = mutableStateOf(false)

    /**
     * Predicates that decide which markets belong to a group key; refresh looks them up by the
     * names it lists for each type.
     */
    private val grouping: Map<String, (Market) -> Boolean> = mutableMapOf<String, (Market) -> Boolean>().apply {
        // Country groups match market.country exactly, ignoring case, after trimming the key.
        countries.forEach { country ->
            this[country] = { market -> market.country?.equals(country.trim(), true) == true }
        }
        // Continent groups match when market.group contains the name, so a group such as "north
        // america" also lands under "america".
        continents.forEach { continent ->
            this[continent] = { market -> market.group?.contains(continent.trim(), true) == true }
        }
        this["major"] = { market -> market.group?.contains("major", true) == true }
        // Uses the same test as "major", so for bonds every major market is listed under "major
        // 10y".
        this["major 10y"] = { market -> market.group?.contains("major", true) == true }
    }

    // Cached markets are only used while nothing has been loaded yet
    private val observer = Observer<List<Market>> {
        // Once any market is in memory, later database emissions, including those caused by this
        // class's own inserts, are ignored.
        if (allMarketData.isNotEmpty()) return@Observer
        Timber.d("Through market observer: ${it.size} >> allData: ${allMarketData.size}")
        if (it.isEmpty()) {
            loadData()
        } else {
            Timber.d("skip fetch from api")
            MarketType.entries.forEach { marketType ->
                Timber.d("start processing cache for $marketType")
                val resp = mutableListOf<Market>()
                it.forEach { market ->
                    if (market.type != marketType.route && (marketType != MarketType.CRYPTO || market.group != marketType.route)) return@forEach
                    resp.add(market)
                }
                // The cache is sorted by importance and passed with isRemote false, so the refresh
                // date is not updated and dailyUpdate will still reload these types.
                refresh(marketType, resp.sortedBy { market -> market.importance }, false)
                Timber.d("finished processing cache for $marketType")
            }
        }
    }

    private lateinit var cacheMarketLiveData: LiveData<List<Market>>

    /**
     * Uses the timezone stored in preferences, or the device's default zone id when that setting
     * is blank.
     */
    val timeZone: String
        get() {
            var timezone = preferenceManager.timezone
            if (timezone.isBlank()) {
                timezone = Calendar.getInstance().timeZone.id
            }
            return timezone
        }

    /**
     * The observer is registered with observeForever, so it receives emissions without a lifecycle
     * owner until onCleared removes it.
     */
    init {
        Timber.d("Fetching from cache")
        marketsRefreshDate = preferenceManager.marketsRefreshDate.toMutableMap()
        cacheMarketLiveData = databaseManager.allMarkets
        cacheMarketLiveData.observeForever(observer)
    }

    /**
     * Enters multi-select mode with no item checked.
     */
    fun startMultiSelect() {
        checkedItem.value = ""
        checkEnabled.value = true
    }

    fun resetMultiSelect() {
        checkedItem.value = ""
        checkEnabled.value = false
    }

    /**
     * Drops the observers the owner (the market list adapter) put on the cached market data. The
     * view model's own observer stays.
     */
    fun unInitialisePriceChangeObservers(owner: LifecycleOwner) {
        cacheMarketLiveData.removeObservers(owner)
    }

    /**
     * Removes every observer that owner added to the cached market LiveData; the view model's own
     * observer is not tied to an owner and stays.
     */
    fun unInitialiseMarketIndicatorObservers(owner: LifecycleOwner) {
        cacheMarketLiveData.removeObservers(owner)
    }

    fun loadData() {
        viewModelScope.launch {
            // Without an API key, every type is shown as loading while the key is fetched from
            // remote config.
            if (preferenceManager.appApiKey.isBlank()) {
                MarketType.entries.forEach {
                    val marketUiState = _marketUiState[it] ?: UiState()
                    _marketUiState[it] = marketUiState.copy(isLoading = true, error = null)
                }
                val remoteConfig = RemoteConfig()
                remoteConfig.task.addOnCompleteListener {
                    // The key is stored only on success, but the markets are loaded in both cases.
                    if (it.isSuccessful) {
                        preferenceManager.appApiKey = remoteConfig.appApiKey
                    }
                    NanoTask.launch {
                        MarketType.entries.forEach {
                            loadMarket(it)
                        }
                    }
                }
            } else {
                MarketType.entries.forEach {
                    loadMarket(it)
                }
            }
        }
    }

    /**
     * showLoader forces the loading flag even when grouped data already exists.
     */
    private fun loadMarket(marketType: MarketType, showLoader: Boolean = false) {
        viewModelScope.launch {
            // WATCHLIST is never fetched here.
            if (marketType == MarketType.WATCHLIST) return@launch
            val marketUiState = _marketUiState[marketType] ?: UiState()

            // The group count is kept in the state while loading, so existing data stays visible
            // during a background refresh.
            val dataEmpty = groupedMarketData[marketType].isNullOrEmpty()
            _marketUiState[marketType] = marketUiState.copy(
                isLoading = showLoader || dataEmpty,
                data = groupedMarketData[marketType]?.size
            )
            NanoTask.launch {
                val result = marketsRepository.getMarkets(marketType.route)
                if (result is ApiResult.Success) {
                    Timber.d("result: ${result.response.size}, ${result.response.map { it.country }.toSet()}")
                    // The database work runs on the executor, while refresh regroups the same
                    // response in a coroutine without waiting for the write.
                    executorService.execute {
                        val now = Date()
                        // Example: a last cleanup 8 days ago is more than 604,800,000 ms old, so
                        // all stored rows of this type are deleted before the insert, and the
                        // cleanup date is reset to now.
                        val lastCleanupDate = preferenceManager.marketsCleanupDate[marketType]
                        // Cached markets of this type are purged at most once a week
                        if (lastCleanupDate == null || now.time - lastCleanupDate.time > 7.days.inWholeMilliseconds) {
                            Timber.d("Cleaning up market: $marketType")
                            val previousCleanupDate = preferenceManager.marketsCleanupDate.toMutableMap()
                            previousCleanupDate[marketType] = Date()
                            preferenceManager.marketsCleanupDate = previousCleanupDate
                            databaseManager.deleteAllMarketType(marketType.route)
                        }
                        Timber.d("inserting result: ${result.response.size}")
                        // Each market is stamped with the type route so that the cache observer
                        // can later split rows by type.
                        databaseManager.insertAllMarkets(result.response.map { it.copy(type = marketType.route) })
                        Timber.d("inserted result: ${result.response.size}")
                    }

                    refresh(marketType, result.response)
                } else if (result is ApiResult.HttpError) {
                    // Every failure clears the loading flag and keeps the previous data count,
                    // showing the error next to it.
                    val securityMarketUiState = _marketUiState[marketType] ?: UiState()
                    _marketUiState[marketType] = securityMarketUiState.copy(
                        isLoading = false,
                        error = result.message
                    )
                } else if (result is ApiResult.GenericError) {
                    val securityMarketUiState = _marketUiState[marketType] ?: UiState()
                    _marketUiState[marketType] = securityMarketUiState.copy(
                        isLoading = false,
                        error = result.error.message
                    )
                } else {
                    val securityMarketUiState = _marketUiState[marketType] ?: UiState()
                    _marketUiState[marketType] = securityMarketUiState.copy(
                        isLoading = false,
                        error = "Look's like you have bad internet connection"
                    )
                }
            }
        }
    }

    /**
     * Rebuilds the groups for one type from a full response and records each market in
     * allMarketData.
     */
    private fun refresh(marketType: MarketType, response: List<Market>, isRemote: Boolean = true) {
        viewModelScope.launch {
            // Starts from an empty map, so groups that are missing from this response disappear.
            groupedMarketData[marketType] = mutableMapOf()

            when (marketType) {
                MarketType.COMMODITIES -> {
                    // Commodities are grouped by their own group field, with "Other" for markets
                    // that have none.
                    val indices: List<String> = response.map {
                        allMarketData[it.symbol] = it.copy(type = marketType.route)
                        it.symbol
                    }
                    val augCommoditiesWithGroups = mutableMapOf<String, MutableList<String>>()
                    indices.forEach {
                        val group = allMarketData[it]?.group?.capitalizeGroupName() ?: "Other"
                        augCommoditiesWithGroups.getOrPut(group) { mutableListOf() }.add(it)
                    }
                    groupedMarketData[marketType] = augCommoditiesWithGroups
                }

                else -> {
                    // These types group by fixed keys, and a market appears in every group whose
                    // predicate accepts it; for example, an index with country "united states" and
                    // group "america" is listed under both.
                    val groups = when (marketType) {
                        MarketType.INDEXES -> listOf("united states") + continents
                        MarketType.CURRENCIES -> listOf("major") + continents
                        MarketType.BONDS -> listOf(
                            "major 10y",
                        ) + countries + continents

                        else -> emptyList()
                    }
                    response.forEach {
                        // These index names are dropped before they are added to allMarketData, so
                        // price updates for them are also ignored.
                        if (marketType == MarketType.INDEXES && it.name in listOf("USND", "US400", "US2000", "USVIX", "US5000", "US Bank Index")) return@forEach
                        allMarketData[it.symbol] = it.copy(type = marketType.route)
                        if (groups.isNotEmpty()) {
                            groups.forEach { gr ->
                                if (grouping[gr]?.invoke(it) == true) {
                                    (groupedMarketData[marketType] as MutableMap).apply {
                                        val name = gr.capitalizeGroupName()
                                        val indx = (this[name] ?: mutableListOf()) as MutableList<String>
                                        indx.add(it.symbol)
                                        this[name] = indx
                                    }
                                }
                            }
                        } else {
                            (groupedMarketData[marketType] as MutableMap).apply {
                                // Types without fixed keys group by market.group, or by "All" when
                                // it is null.
                                val name = (it.group ?: "All").capitalizeGroupName()
                                val indx = (this[name] ?: mutableListOf()) as MutableList<String>
                                indx.add(it.symbol)
                                this[name] = indx
                            }
                        }
                    }
                }
            }
            val marketUiState = _marketUiState[marketType] ?: UiState()
            _marketUiState[marketType] = marketUiState.copy(
                isLoading = false,
                data = groupedMarketData[marketType]?.size,
                error = null
            )

            // Only network results move the refresh date forward.
            if (!isRemote) return@launch
            marketsRefreshDate[marketType] = Date()
            preferenceManager.marketsRefreshDate = marketsRefreshDate
        }
    }

    /**
     * Skips the call while a load for this type is in progress, so repeated calls do not start
     * overlapping fetches.
     */
    fun reload(marketType: MarketType, showLoader: Boolean = false) {
        if (marketUiState[marketType]?.isLoading != true)
            loadMarket(marketType, showLoader)
    }

    /**
     * Applies one socket price message; a missing key or a non-numeric value throws inside the
     * task before anything is changed.
     */
    fun updateMarket(data: JSONObject) {
        executorService.execute {
            val symbol = data.getString("s")
            val lastUpdated = data.getString("p").toDouble()
            val change = data.getString("nch").toDouble()
            val changePercent = data.getString("pch").toDouble()
            val dt = data.getString("dt").toLong()
            // dt is read as epoch milliseconds.
            val date = Date(dt)
            var updatedAt: String? = null
            try {
                updatedAt = date.format("yyyy-MM-dd'T'HH:mm:ss")
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Only symbols already in allMarketData are updated, and the new values are written to
            // the database and to memory together.
            allMarketData[symbol]?.let {
                // If formatting fails, the market keeps its previous date.
                val currentDate = updatedAt ?: it.date
                val updatedItem = it.copy(last = lastUpdated, dailyChange = change, date = currentDate, dailyPercentualChange = changePercent)
                databaseManager.insertMarket(updatedItem)
                allMarketData[symbol] = updatedItem
            }
        }
    }

    /**
     * Looks up the market locally on the executor, then falls back to a symbol query through the
     * repository; onComplete is not called when neither source finds the market.
     */
    fun fetchMarketFromNotification(symbol: String, onComplete: (Market) -> Unit) {
        executorService.execute {
            _notificationMarketUiState.update { UiState(isLoading = true) }
            var market = databaseManager.findMarket(symbol)
            viewModelScope.launch {
                if (market == null) {
                    val result = marketsRepository.getMarketsBySymbols(setOf(symbol))
                    if (result is ApiResult.Success) {
                        market = result.response.firstOrNull()
                    }
                }
                // Loading is cleared whether or not a market was found.
                _notificationMarketUiState.update { UiState() }
                market?.let {
                    onComplete.invoke(it)
                }
            }
        }
    }

    /**
     * Reloads every type not refreshed today, including types with no recorded refresh date.
     */
    fun dailyUpdate() {
        MarketType.entries.forEach {
            if (marketsRefreshDate[it] != null && marketsRefreshDate[it]?.isToday() == true) {
                return@forEach
            }
            reload(it)
        }
    }

    override fun onCleared() {
        // Removes the forever observer added in init.
        cacheMarketLiveData.removeObserver(observer)
        super.onCleared()
    }
}
