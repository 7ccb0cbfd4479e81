/*
 * Builds the watchlist screen: a scaffold whose body is a pager of watchlist types with
 * pull-to-refresh, fed by state held in the view models. Several effects keep that state in step:
 * the markets page is regrouped, the tab row scrolls on tablets, the market socket is subscribed
 * on page changes, loading flags drive the refresh indicator, and toolbar actions are rebuilt. A
 * socket "tick" listener writes new prices and blink colors into allMarketData; the socket starts
 * when the screen enters composition and is disposed when it leaves. startMultiSelect and
 * resetMultiSelect switch the checkAll and checkedItem state that both the toolbar and the content
 * read.
 */
package com.valvitra.calendar.ui.compose.screens.account.watchlist

import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Scaffold
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.graphics.Color
import com.valvitra.calendar.R
import com.valvitra.calendar.model.rememberToolbarState
import com.valvitra.calendar.navigator.Navigator
import com.valvitra.calendar.network.Market
import com.valvitra.calendar.network.toCalendar
import com.valvitra.calendar.shared.analytics.events.AnalyticsEventTypeView
import com.valvitra.calendar.shared.analytics.events.AnalyticsPageView
import com.valvitra.calendar.ui.compose.components.TETopAppBar
import com.valvitra.calendar.ui.compose.utils.DeviceClass
import com.valvitra.calendar.ui.compose.utils.rememberWindowInfo
import com.valvitra.calendar.ui.viewmodel.AccountsViewModel
import com.valvitra.calendar.ui.viewmodel.AlertsViewModel
import com.valvitra.calendar.ui.viewmodel.CalendarViewModel
import com.valvitra.calendar.ui.viewmodel.MarketsViewModel
import com.valvitra.calendar.ui.viewmodel.SSOViewModel
import com.valvitra.calendar.utils.AlertType
import com.valvitra.calendar.utils.WatchListType
import com.valvitra.calendar.utils.extensions.format
import com.valvitra.calendar.utils.extensions.minus
import com.valvitra.calendar.utils.extensions.parseDateTime
import java.util.Date
import kotlinx.coroutines.launch
import org.json.JSONObject
import timber.log.Timber

/**
 * State shared between effects, the socket listener and the content is held in remembered
 * MutableStates (isRefreshing, checkedItem, checkAll), so a write in one place recomposes or
 * restarts the others.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun WatchListScreen(
  navigator: Navigator,
  marketViewModel: MarketsViewModel,
  calendarViewModel: CalendarViewModel,
  accountsViewModel: AccountsViewModel,
  alertsViewModel: AlertsViewModel,
  ssoViewModel: SSOViewModel
) {
  val windowInfo = rememberWindowInfo()
  val coroutineScope = rememberCoroutineScope()
  val toolbarState = rememberToolbarState()
  val userState = remember { accountsViewModel.user }
  val alertsData = alertsViewModel.alertsData
  // Recomputed only when the alertsData reference changes; a missing INDICATORS key yields an
  // empty list.
  val indicatorAlerts = remember(alertsData) {
    alertsData[AlertType.INDICATORS.value] ?: emptyList()
  }
  val watchListUiState = ssoViewModel.watchListUiState
  val calendarWatchListSnapshotUiState = ssoViewModel.calendarWatchListSnapshotUiState
  // Rebuilt on each new snapshot value; entries with a null historicalDataSymbol share the
  // empty-string key, and for duplicate symbols associateBy keeps the last entry.
  val calendarsBySymbol = remember(calendarWatchListSnapshotUiState.value) {
    derivedStateOf {
      val watchListData = calendarWatchListSnapshotUiState.value.data
      watchListData
        .orEmpty()
        .associateBy(
          { it.historicalDataSymbol.orEmpty() },
          { it.toCalendar() }
        )
    }
  }
  val groupedWatchListData = ssoViewModel.groupedWatchListData
  val marketsWatchListData = ssoViewModel.marketsWatchListData
  val watchListTypes = WatchListType.entries
  val allMarketData = marketViewModel.allMarketData
  val sortOrder = marketViewModel.sortOrder
  val tabRowState = rememberLazyListState()
  // The pager opens on the INDICATORS page rather than the first entry.
  val pagerState = rememberPagerState(
    initialPage = watchListTypes.indexOf(WatchListType.INDICATORS),
    pageCount = remember(watchListTypes) { { watchListTypes.size } },
  )

  val isRefreshing = remember { mutableStateOf(false) }

  // Refresh reloads only the markets watchlist on the MARKETS page and the calendar snapshot on
  // every other page; the pageCount check keeps the list from being indexed when there are no
  // pages.
  val pullRefreshState = rememberPullRefreshState(isRefreshing.value, onRefresh = remember(pagerState, watchListTypes, ssoViewModel) {
    {
      if (pagerState.pageCount != 0) {
        if (watchListTypes[pagerState.currentPage] == WatchListType.MARKETS) {
          ssoViewModel.fetchWatchList(listOf(WatchListType.MARKETS))
        } else {
          ssoViewModel.fetchCalendarSnapshot()
        }
      }
    }
  })

  val blinkColor = remember { marketViewModel.blinkColor }
  val marketSocketIO by remember { marketViewModel.marketSocketIO }
  // A blank checkedItem counts as no single item selected when the toolbar actions are built.
  val checkedItem = remember { mutableStateOf("") }
  val checkAll = remember { mutableStateOf(false) }

  val onTabSelected = remember(coroutineScope, pagerState) {
    { index: Int ->
      coroutineScope.launch {
        animateToPage(pagerState, index)
      }
    }
  }

  val topAppBar: @Composable () -> Unit = {
    TETopAppBar(
      title = {
        TitleContent(toolbarState).invoke(this)
      },
      onNavigateUp = if (toolbarState.showBackButton) {
        // The remember call runs only while the back button is shown, so the remembered lambda is
        // dropped whenever it is hidden.
        remember(navigator) { { navigator.back() } }
      } else {
        null
      },
      actionsRight = { ActionsRightContent(toolbarState).invoke(this) },
      actionsLeft = { ActionsLeftContent(toolbarState).invoke(this) },
      backgroundColor = Color.Black
    )
  }

  // Reruns when the watchlist state or the number of market entries changes, and does work only
  // once loading has finished.
  LaunchedEffect(
    watchListUiState.value,
    marketsWatchListData.size
  ) {
    Timber.d("watchListUiState: ${watchListUiState.value.isLoading}")
    Timber.d("marketWatchListData ${marketsWatchListData.values.size}")
    if (!watchListUiState.value.isLoading) {
      val marketSymbols = marketsWatchListData
        .toList()
        .sortedBy { it.first }
        .map {
          // Entries already in allMarketData are kept, so prices updated by ticks are not replaced
          // by the watchlist copy.
          if (!allMarketData.contains(it.first)) {
            allMarketData[it.first] = it.second
          }
          it.first
        }
      // Sorted symbols are grouped by their market group, with "Other" for a missing group; for
      // example, A in "Indices" and B with no group give {"Indices": [A], "Other": [B]}.
      groupedWatchListData[WatchListType.MARKETS] = marketSymbols.groupBy {
        allMarketData[it]?.group
          ?: "Other"
      }.mapValues { it.value.toMutableList() }.toMutableMap()
    }
  }

  LaunchedEffect(pagerState.currentPage) {
    if (pagerState.pageCount != 0) {
      snapshotFlow { pagerState.currentPage }
        .collect { page ->
          val selectedType = watchListTypes[page]
          val index = watchListTypes.indexOf(selectedType)
          if (windowInfo.deviceClass == DeviceClass.Tablet) {
            // When no tab is laid out, lastVisibleIndex falls back to 0, so any index above 0
            // triggers a scroll.
            val lastVisibleIndex = tabRowState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
            when {
              index > lastVisibleIndex -> tabRowState.animateScrollToItem(index)
              // A tab left of the visible range is scrolled to one place before it, so its
              // neighbour stays in view; for example, index 3 with first visible 5 scrolls to 2,
              // and index 0 stays at 0.
              index < tabRowState.firstVisibleItemIndex -> tabRowState.animateScrollToItem(
                (index - 1).coerceAtLeast(0)
              )
            }
          }
        }
    }
  }

  // On every change to the markets page, clears the blinks and subscribes the market socket to
  // the page's symbols (MarketSocketCollector).
  LaunchedEffect(pagerState) {
    if (pagerState.pageCount != 0) {
      snapshotFlow { pagerState.currentPage }
        .collect(MarketSocketCollector(watchListTypes, blinkColor, groupedWatchListData, marketViewModel.marketSocketIO))
    }
  }

  // Restarted whenever either UI state changes, so the loading flag is recomputed on each restart
  // as well as on each page change.
  LaunchedEffect(pagerState, watchListUiState.value, calendarWatchListSnapshotUiState.value) {
    if (pagerState.pageCount != 0) {
      snapshotFlow { pagerState.currentPage }
        .collect {
          // The refresh indicator shows while either the watchlist or the calendar snapshot
          // is loading.
          val loading = watchListUiState.value.isLoading ||
            calendarWatchListSnapshotUiState.value.isLoading
          // The write happens only on a change, which avoids needless state writes and
          // recompositions.
          if (isRefreshing.value != loading) {
            Timber.d("isRefreshing ${isRefreshing.value}")
            isRefreshing.value = loading
          }
        }
    }
  }

  LaunchedEffect(checkAll.value, checkedItem.value) {
    // Toolbar actions exist only for a user with a non-blank email; otherwise null is passed and
    // no actions are shown.
    val actions = if (userState.value.email.isNotBlank()) {
      buildMap<Int, () -> Unit> {
        // While multi-select is active, the close icon ends it; otherwise the trash icon starts
        // it. The add action is present in both cases.
        if (checkAll.value || checkedItem.value.isNotBlank()) {
          put(R.drawable.ic_baseline_close_24) { resetMultiSelect(checkedItem, checkAll) }
        } else {
          put(R.drawable.icon_trash) { startMultiSelect(checkedItem, checkAll) }
        }
        put(R.drawable.round_add_24) {
          navigator.gotoAddSearchIndicatorScreen("watchlists")
        }
      }
    } else null
    toolbarState.update("Watchlist", true, null, actions)
  }

  // Keyed on Unit, so the page view is recorded once each time the screen enters composition.
  LaunchedEffect(Unit) {
    AnalyticsEventTypeView.Page.recordPageView(AnalyticsPageView.WatchList)
  }

  DisposableEffect(Unit) {
    // All listeners are registered before start() is called further down.
    marketSocketIO.onConnect { args: Array<Any?> -> Timber.d("Market Connected") }
    marketSocketIO.onDisconnect { args: Array<Any?> -> Timber.d("Market Disconnected") }
    marketSocketIO.on("tick") { args: Array<Any?> ->
      if (checkAll.value)
        return@on
      val firstArgument = args.firstOrNull() ?: return@on
      val data = firstArgument as JSONObject
      val symbol: String = data.getString("s")
      val lastPrice: Double = data.getString("p").toDouble()
      val changeValue: Double = data.getString("nch").toDouble()
      val changePercentage: Double = data.getString("pch").toDouble()
      val lastUpdate: Long = data.getString("dt").toLong()
      // Date from lastUpdate
      val updatedDate: Date = Date(lastUpdate)
      // Check if it is a market symbol
      val market: Market = allMarketData[symbol] ?: return@on
      // Changed value continue or return
      if (market.last == lastPrice) return@on
      // A market without a date falls back to the current time.
      val dataDate: Date = market.date?.parseDateTime() ?: Date()
      // If the difference is at least 1500 ms then process it
      if (minus(updatedDate, dataDate).time < 1500) return@on
      var updatedISO8601: String? = null
      try {
        // The date is formatted without a zone or milliseconds; if formatting fails, the market
        // keeps its previous date string.
        updatedISO8601 = updatedDate.format("yyyy-MM-dd'T'HH:mm:ss")
      } catch (e: Exception) {
        e.printStackTrace()
      }
      // The blink is red when the price fell and green otherwise, compared against 0.0 when last
      // is null; for example, last 100.0 and a tick of 99.5 give red.
      blinkColor[symbol] = if (lastPrice < market.last ?: 0.0)
        Color(0xFFF56B61)
      else
        Color(0xFF7AE47F)
      // create object with new data and put it to hash map
      val myMarket: Market = market.copy(
        date = updatedISO8601 ?: market.date,
        dailyChange = changeValue,
        last = lastPrice,
        dailyPercentualChange = changePercentage,
      )
      // Putting a fresh copy into allMarketData replaces the entry, so readers of the map see the
      // new price.
      allMarketData[symbol] = myMarket
    }

    marketSocketIO.start()
    // Stops the market socket, and with it the ticks, when the screen leaves composition.
    onDispose {
      SocketIODisposable(marketViewModel.marketSocketIO).dispose()
    }
  }

  Scaffold(
    topBar = topAppBar,
    content = { paddingValues ->
      WatchListScreenContent(
        pullRefreshState = pullRefreshState,
        tabState = tabRowState,
        watchListTypes = watchListTypes,
        pagerState = pagerState,
        animateToPage = onTabSelected,
        marketsWatchListData = marketsWatchListData,
        groupedWatchListData = groupedWatchListData,
        allMarketData = allMarketData,
        scope = coroutineScope,
        ssoViewModel = ssoViewModel,
        accountsViewModel = accountsViewModel,
        marketViewModel = marketViewModel,
        navigator = navigator,
        calendarSnapshot = calendarsBySymbol,
        alertsData = indicatorAlerts,
        calendarViewModel = calendarViewModel,
        watchListUiState = watchListUiState,
        calendarWatchListSnapshotUiState = calendarWatchListSnapshotUiState,
        sortOrder = sortOrder,
        user = userState,
        blinkColor = blinkColor,
        checkEnabled = checkAll,
        checkedItem = checkedItem,
        isRefreshing = isRefreshing
      ).invoke(paddingValues)
    }
  )
}

/**
 * Clears any single selection and turns on check-all, which also pauses tick processing; it is
 * internal, so other code in the module can start multi-select too.
 */
internal fun startMultiSelect(
  checkedItem: MutableState<String>,
  checkAll: MutableState<Boolean>
) {
  checkedItem.value = ""
  checkAll.value = true
}

/**
 * Returns both flags to idle, which makes the toolbar show the trash action again and lets ticks
 * resume.
 */
private fun resetMultiSelect(
  checkedItem: MutableState<String>,
  checkAll: MutableState<Boolean>
) {
  checkedItem.value = ""
  checkAll.value = false
}
